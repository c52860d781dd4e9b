/*
 * Checks that a diagram written to a file loads back with its nodes, table, link, anchor patterns,
 * attachment and link route unchanged. It also checks that a designer form keeps its drawing as a
 * string in the project's own Diagram object and rebuilds it from that string. Finally it checks
 * that loading a missing or non-diagram file throws an IOException with a readable message and
 * leaves the diagram as it was. The window checks run on the event thread through TestUtil, which
 * answers the file chooser and then the message box that each handler opens, in that order.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.AnchorPoint;
import com.mindfusion.diagramming.AttachToNode;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.MarkStyle;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.TableNode;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.Pen;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving and loading diagrams: files, XML and strings. */
class FileTest
{
	/**
	 * JUnit puts a new temporary directory here for each test, so files written by one test never
	 * reach another.
	 */
	@TempDir
	File dir;

	@Test
	void saveAndLoadKeepNodesTablesLinksWithAnchorsAndAttachments() throws Exception
	{
		// Fully qualified because the project's own Diagram class, used in the designer test,
		// shares the simple name.
		var diagram = new com.mindfusion.diagramming.Diagram();
		ShapeNode node = diagram.getFactory().createShapeNode(10, 20, 30, 15);
		node.setShape(Shape.fromId("Ellipse"));
		node.setText("start");
		node.setFont(new Font("Arial", Font.BOLD, 4));
		node.setBrush(new GradientBrush(Color.white, Color.blue, 30));
		node.setPen(new Pen(Color.red, 0.5));
		node.setRotationAngle(90);
		node.setId("start");
		node.setTag(true);
		// Custom two-point pattern with its own id; after loading it is only checked to exist, not
		// to be the same object.
		node.setAnchorPattern(new AnchorPattern(new AnchorPoint[] { new AnchorPoint(50, 100, false, true,
				MarkStyle.Circle, Color.blue), new AnchorPoint(0, 50, true, true, MarkStyle.Custom) }, "mine"));
		TableNode table = diagram.getFactory().createTableNode(80, 20, 40, 30);
		table.setCaption("Class");
		table.getCell(1, 2).setText("name");
		// fromId hands back a shared predefined pattern, which the later assertSame depends on.
		table.setAnchorPattern(AnchorPattern.fromId("TopInBottomOut"));
		DiagramLink link = diagram.getFactory().createDiagramLink(node, 0, table, 0);
		link.setText("uses");
		ShapeNode note = diagram.getFactory().createShapeNode(80, 60, 20, 10);
		// The note is attached at the table's top-left, so the end of the test can check that
		// moving the table drags it along.
		note.attachTo(table, AttachToNode.TopLeft);
		File file = new File(dir, "diagram.xml");
		diagram.saveTo(file.getPath());

		var loaded = new com.mindfusion.diagramming.Diagram();
		int[] created = new int[1];
		// Counts nodeCreated events raised while loading; the assertion below expects none, so
		// loading must not report nodes as newly drawn.
		loaded.addDiagramListener(new DiagramAdapter()
		{
			public void nodeCreated(NodeEvent e)
			{
				created[0]++;
			}
		});
		loaded.loadFrom(file.getPath());
		assertEquals(0, created[0]);
		assertFalse(loaded.getDirty());
		// Four items: the ellipse, the table, the link and the note.
		assertEquals(4, loaded.getItems().size());
		ShapeNode n = (ShapeNode) loaded.findNodeById("start");
		assertEquals(node.getBounds(), n.getBounds());
		assertSame(Shape.fromId("Ellipse"), n.getShape());
		assertEquals("start", n.getText());
		assertEquals(Font.BOLD, n.getFont().getStyle());
		assertEquals(4, n.getFont().getSize2D());
		assertEquals(Color.blue, ((GradientBrush) n.getBrush()).getColors()[1]);
		assertEquals(0.5, n.getPen().getWidth());
		assertEquals(90, n.getRotationAngle());
		assertEquals(Boolean.TRUE, n.getTag());
		assertNotNull(n.getAnchorPattern());
		// Index 1 is the table because it was created second, so this also checks that node order
		// survives the file.
		TableNode t = (TableNode) loaded.getNodes().get(1);
		assertEquals("Class", t.getCaption());
		assertEquals("name", t.getCell(1, 2).getText());
		assertSame(AnchorPattern.fromId("TopInBottomOut"), t.getAnchorPattern());
		DiagramLink l = loaded.getLinks().get(0);
		assertSame(n, l.getOrigin());
		assertSame(t, l.getDestination());
		assertEquals(0, l.getOriginAnchor());
		assertEquals("uses", l.getText());
		// The saved route is compared point by point, so loading must restore the points rather
		// than re-route the link.
		assertEquals(link.getPoints(), l.getPoints());
		// the attached note still moves with its table
		t.setBounds(90, 30, 40, 30);
		// Index 2 is the note, created at x 80; moving the table from x 80 to 90 must shift the
		// note by the same 10.
		assertEquals(90, loaded.getNodes().get(2).getBounds().x);
	}

	@Test
	void designerFormKeepsItsDrawingInTheProjectDiagramAsAString() throws Exception
	{
		// The project's own Diagram, holding the drawing as a string in getData.
		Diagram data = new Diagram("Main", "Main");
		// The button adds a table captioned "Class", and Save writes the drawing into data as a
		// string.
		TestUtil.onEdt(() -> {
			DiagramForm form = new DiagramForm();
			form.setDiagram(data);
			form._btnClass_Click();
			form.Save();
			return null;
		});
		assertNotEquals("", data.getData());
		// A second, fresh form given the same data must rebuild the table from that string alone.
		com.mindfusion.diagramming.Diagram restored = TestUtil.onEdt(() -> {
			DiagramForm form = new DiagramForm();
			form.setDiagram(data);
			return form.getDiagramView().getDiagram();
		});
		assertEquals("Class", ((TableNode) restored.getNodes().get(0)).getCaption());
		assertFalse(restored.getDirty());
	}

	@Test
	void missingOrForeignFilesFailWithAMessageAndChangeNothing() throws Exception
	{
		var diagram = new com.mindfusion.diagramming.Diagram();
		diagram.getFactory().createShapeNode(0, 0, 10, 10);
		String missing = new File(dir, "missing.jd").getPath();
		// A missing path gives FileNotFoundException, and its message must contain the path.
		FileNotFoundException notFound = assertThrows(FileNotFoundException.class, () -> diagram.loadFrom(missing));
		assertTrue(notFound.getMessage().contains(missing));
		File text = new File(dir, "notes.txt");
		Files.writeString(text.toPath(), "no diagram here");
		// Plain text is not a diagram, so the XML loader must fail with a message.
		IOException foreign = assertThrows(IOException.class, () -> diagram.loadFromXml(text.getPath()));
		assertTrue(foreign.getMessage().contains("holds no diagram"));
		File otherXml = new File(dir, "other.xml");
		// Well-formed XML whose root is not a diagram must also be refused.
		Files.writeString(otherXml.toPath(), "<Project/>");
		assertThrows(IOException.class, () -> diagram.loadFrom(otherXml.getPath()));
		// After three failed loads, the one shape node made above is still the only item.
		assertEquals(1, diagram.getItems().size());

		// the Annealing window shows the message and keeps its diagram
		AnnealLayoutFrame frame = TestUtil.onEdt(AnnealLayoutFrame::new);
		com.mindfusion.diagramming.Diagram shown = TestUtil.field(frame, "diagram");
		int before = shown.getItems().size();
		// The load button opens a chooser, answered with the text file, and then a message box,
		// answered OK; its message is returned.
		Object said = TestUtil.answerTwice(frame::onLoadBtn, TestUtil.answerDialog(TestUtil.choose(text)),
				TestUtil.option(JOptionPane.OK_OPTION));
		assertTrue(String.valueOf(said).contains("holds no diagram"));
		// The failed load left the window's diagram with as many items as before.
		assertEquals(before, shown.getItems().size());
		StartTest.dispose(frame);

		// the anchors window tells when it cannot write the file
		AnchorsFrame anchors = TestUtil.onEdt(AnchorsFrame::new);
		// The chosen path lies in a folder that does not exist under the temp directory, so
		// writing fails and the message must name the file.
		said = TestUtil.answerTwice(((javax.swing.JButton) TestUtil.field(anchors, "butSave"))::doClick,
				TestUtil.answerDialog(TestUtil.choose(new File(dir, "no folder/anchors.xml"))),
				TestUtil.option(JOptionPane.OK_OPTION));
		assertTrue(String.valueOf(said).contains("anchors.xml"));
		StartTest.dispose(anchors);
	}
}
