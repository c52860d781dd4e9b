/*
 * Keeps a diagram's name, id and a data string, writes them as XML to a file named after the id,
 * and reads the data string back from such a file. Save gets a fresh DOM from createBuilderWriter.
 * It then calls write, which stores that document in a field so that writeName, writeImage and
 * createElement can build nodes, and saveDOM serializes the result with indentation. Load parses
 * with a builder that rejects DOCTYPE declarations, and read copies the text of the first Image
 * element into the data field; the name is not read back. setName notifies registered
 * ChangeListeners through fireChanged.
 */
import com.mindfusion.diagramming.XmlException;
import com.mindfusion.diagramming.XmlReaderException;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

class Diagram {

    private String _name;
    /**
     * Text written into the Image element; it starts empty, so a new diagram saves an empty Image
     * element.
     */
    private String _diagData;
    private String _id;
    /**
     * Assigned by write and used by writeName, writeImage and createElement, so those three must
     * only run after write has set it.
     */
    private Document document;
    private EventListenerList _listeners;

    public Diagram(String name, String uniqueName) {
        _name = name;
        _diagData = "";
        // The unique name becomes the id, which also names the saved file.
        _id = uniqueName;

        _listeners = new EventListenerList();
    }

    //-------------------------Save in file--------------------------------------
    public boolean Save(String path, String fileName) throws XmlException {

        boolean flag = false;
        // For example, id "d7" with path "/tmp" gives /tmp/d7.cdg; an existing file is overwritten
        // later by the transformer.
        File file = new File(path, _id + ".cdg");
        if (!file.exists()) {
            try {
                flag = file.createNewFile();
                // A failed creation only shows a message; the method still goes on to build and
                // write the document.
                if (!flag) {
                        JOptionPane.showMessageDialog(new JFrame(),"Haven't file");
                    
                }
            } catch (IOException exp) {
                JOptionPane.showMessageDialog(new JFrame(), exp.getMessage());
            }
        }
        DocumentBuilder builder = createBuilderWriter();
        // create new Document
        Document document = builder.newDocument();
        write(document);

        // save Document
        saveDOM(document, new StreamResult(file));
        // Reached only when saveDOM did not throw.
        return true;
    }

    // write the diagram into the XML document
    private void write(Document document) {
        this.document = document;
        document.setXmlStandalone(true);

        // The comment node is appended before the root, so it precedes the Diagram element in the
        // output.
        Comment comment = document.createComment("JDiagram diagram");
        document.appendChild(comment);

        Element diagram = document.createElement("Diagram");
        document.appendChild(diagram);

        // write elements to document
        Element name = createElement(diagram, "Name");
        // The result is a Diagram element holding a Name child followed by an Image child, each
        // with one text node.
        writeName(name);
        Element image = createElement(diagram, "Image");
        writeImage(image);

    }

//----------------------write name diagramm----------------------
    private void writeName(Element element) {

        // Special characters such as < and & in the name are escaped by the serializer on output.
        Text node = document.createTextNode(_name);
        element.appendChild(node);

    }

//-----------------------write image character in string---------
    private void writeImage(Element element) {


        Text node = document.createTextNode(_diagData);
        element.appendChild(node);
    }

    /**
     * Crates builder for writing data.
     */
    private DocumentBuilder createBuilderWriter() throws XmlException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // No DTD validation and no namespace handling, which is all that the plain element
            // names need.
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            return factory.newDocumentBuilder();

        } catch (ParserConfigurationException ex) {
            throw new XmlException(ex);
        }
    }

//--------------------------create method which helps create elements------------------------------
    private Element createElement(Element parent, String name) {
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }

//--------------------------write Document to stream-----------------------------------------------
    private void saveDOM(Document document, StreamResult stream) throws XmlException {
        try {
            DOMSource source = new DOMSource(document);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            // Where the processor supports this key, each nesting level is indented four spaces;
            // INDENT below turns indentation on.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, stream);
        } catch (TransformerConfigurationException ex) {
            throw new XmlException(ex);
        } catch (TransformerException ex) {
            JOptionPane.showMessageDialog(new JFrame(), ex.getMessage());
            throw new XmlException(ex);
        }
    }
//---------------------------Load from XML file------------------------------

    public boolean Load(String fileName) throws XmlReaderException {

        // fileName is a full path, whereas Save builds its path from the id; a missing file
        // returns false without throwing.
        File readFile = new File(fileName);
        if (!readFile.exists()) {
            return false;
        }
        try {

            DocumentBuilder builder = createBuilderReader();

            // Read the document from file.
            Document document = builder.parse(readFile);
            // Read data from the document.
            read(document);

            return true;
        } catch (IOException ex) {
            throw new XmlReaderException(ex);
        } catch (SAXException ex) {
            throw new XmlReaderException(ex);
        }
    }
// Method to read data from the XML file

    private void read(Document document) {
        Element diagram = document.getDocumentElement();

        if (diagram != null) {

            // getElementsByTagName searches every descendant in document order, so the first Image
            // anywhere under the root is taken. A file without an Image element makes item(0)
            // return null, and the call then throws NullPointerException.
            NodeList nodeDiagImage = diagram.getElementsByTagName("Image");
            _diagData = nodeDiagImage.item(0).getTextContent();
        }
    }

    private DocumentBuilder createBuilderReader() throws XmlReaderException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            // reject DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();

        } catch (ParserConfigurationException ex) {
            throw new XmlReaderException(ex);
        }
    }
//---------------------------Change listeners--------------------------------

    private void fireChanged() {
        // The array holds class and listener pairs, so listeners sit at odd indexes.
        Object[] listeners = _listeners.getListenerList();
        ChangeEvent event = null;
        // the list holds (class, listener) pairs; notify from last to first
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // The event is built lazily, only once and only when at least one listener is
            // registered.
            if (event == null) {
                event = new ChangeEvent(this);
            }
            ((ChangeListener) listeners[i + 1]).stateChanged(event);
        }
    }

    public void addListener(ChangeListener listener) {
        // register the listener under the ChangeListener class
        _listeners.add(ChangeListener.class, listener);
    }

    public void removeListener(ChangeListener listener) {
        // unregister the listener
        _listeners.remove(ChangeListener.class, listener);
    }

//-------------------------Getters and setters------------------------------------
    public void setName(String name) {
        _name = name;
        // Every call notifies listeners, even when the name is unchanged.
        fireChanged();
    }

    public String getName() {
        return _name;
    }

    public void setData(String diagData) {
        // Replaces the text written as Image on the next Save; unlike setName, it fires no change
        // event.
        _diagData = diagData;
    }

    public String getData() {
        return _diagData;
    }

    /**
     * The id is fixed at construction and has no setter, so the file name used by Save never
     * changes.
     */
    public String getID() {
        return _id;
    }

}
