/*
 * Keeps a list of diagrams together with a snapshot of their data, which decides whether the
 * project has unsaved changes. Create sets the folder and title. AddDiagram registers a diagram
 * and listens for renames. Save writes each diagram to its own .cdg file, named by id, and then
 * writes a .prj file that lists the ids and names. Load parses the .prj file, rebuilds each
 * diagram and loads it from its .cdg file. Both Save and Load end in saved(), which records every
 * diagram's getData. getIsModified compares the current data with that record and also checks a
 * flag that adding, removing and renaming set.
 */
import com.mindfusion.diagramming.XmlException;
import com.mindfusion.diagramming.XmlReaderException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A class-diagram project: a folder holding a project file, which lists the id and name of each
 * diagram, and one .cdg file per diagram.
 */
class Project
{
	private String _folder;
	private String _title;
	private List<Diagram> _diagrams = new ArrayList<Diagram>();
	// the data of each diagram as it was at the last Save or Load
	private Map<Diagram, String> _savedData = new HashMap<Diagram, String>();
	/**
	 * The flag covers changes that comparing data cannot see: creating the project, adding or
	 * removing a diagram, and renaming one.
	 */
	private boolean _modified;

	public Project()
	{
	}

	public void Create( String folder, String title )
	{
		_folder = folder;
		_title = title;
		new File( folder ).mkdirs();
		_modified = true;
	}

	private String getFileName()
	{
		// The title goes through FixFileName, so a title such as "A/B" still names one file,
		// A_B.prj, inside the folder.
		return new File( _folder, Tools.FixFileName( _title ) + ".prj" ).getPath();
	}

	public void Save() throws XmlException
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element project = document.createElement( "Project" );
			project.setAttribute( "title", _title );
			document.appendChild( project );
			for ( Diagram d : _diagrams )
			{
				Element element = document.createElement( "Diagram" );
				element.setAttribute( "id", d.getID() );
				element.setAttribute( "name", d.getName() );
				project.appendChild( element );
				// Diagram names can repeat (two diagrams named Main get ids Main and Main0), so
				// each file is named by id to keep them apart.
				d.Save( _folder, d.getID() );
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
			transformer.transform( new DOMSource( document ), new StreamResult( new File( getFileName() ) ) );
		}
		catch ( ParserConfigurationException | TransformerException ex )
		{
			throw new XmlException( ex );
		}
		// saved() is reached only when every write has returned without an exception, so a failed
		// save leaves the project reported as modified.
		saved();
	}

	/**
	 * Reads the project file at path, and each diagram it lists from the .cdg file beside it.
	 */
	public void Load( String path ) throws XmlReaderException
	{
		File file = new File( path );
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refusing DOCTYPE declarations makes the parser reject documents that carry a DTD. If
			// the parser does not support this feature, setFeature throws
			// ParserConfigurationException, which surfaces as XmlReaderException.
			factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			Element project = factory.newDocumentBuilder().parse( file ).getDocumentElement();
			// The folder is taken from where the .prj file now lies, so the .cdg files are looked
			// for beside it.
			_folder = file.getAbsoluteFile().getParent();
			_title = project.getAttribute( "title" );
			// The folder, title and list change only after the parse has succeeded, so a file that
			// cannot be parsed leaves the open project as it was; a failure while reading a .cdg
			// file leaves the list holding the diagrams read so far.
			_diagrams.clear();
			NodeList list = project.getElementsByTagName( "Diagram" );
			for ( int i = 0; i < list.getLength(); i++ )
			{
				Element element = (Element) list.item( i );
				Diagram d = new Diagram( element.getAttribute( "name" ), element.getAttribute( "id" ) );
				d.Load( new File( _folder, d.getID() + ".cdg" ).getPath() );
				// AddDiagram sets the modified flag and attaches the rename listener; the saved()
				// call at the end clears the flag again.
				AddDiagram( d );
			}
		}
		catch ( ParserConfigurationException | SAXException | IOException ex )
		{
			throw new XmlReaderException( ex );
		}
		saved();
	}

	private void saved()
	{
		_modified = false;
		// The old snapshot is dropped so that removed diagrams are not kept in the map.
		_savedData.clear();
		for ( Diagram d : _diagrams )
			_savedData.put( d, d.getData() );
	}

	public void AddDiagram( Diagram diagram )
	{
		_diagrams.add( diagram );
		// a renamed diagram marks the project modified
		diagram.addListener( e -> _modified = true );
		_modified = true;
	}

	public void RemoveDiagram( Diagram diagram )
	{
		_diagrams.remove( diagram );
		_modified = true;
	}

	public Diagram[] getDiagrams()
	{
		// A new array is returned, so callers cannot change the project's list through it.
		return _diagrams.toArray( new Diagram[0] );
	}

	public boolean getIsModified()
	{
		if ( _modified )
			return true;
		// Comparing content rather than tracking edits means an edit that is later undone reads as
		// unmodified again; a diagram missing from the snapshot gets null from the map and counts
		// as modified.
		for ( Diagram d : _diagrams )
			if ( !d.getData().equals( _savedData.get( d ) ) )
				return true;
		return false;
	}
}
