/*
 * Drives sample windows and a bare DiagramView with hand-made mouse and key events, then checks
 * what the diagram holds afterwards. The checks cover the shape and anchor pattern of drawn nodes,
 * links ending on allowed anchors, a table's combo-box editor, class rows and attached
 * annotations, and link rules, locked nodes and in-place editing. Every Swing call and hand-made
 * event goes through TestUtil.onEdt, and each test disposes its frame when done.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.TableNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Mouse and keyboard work on the diagram, through the windows' own handlers. */
class ViewTest
{
	/**
	 * Sends only a KEY_PRESSED, with no modifiers and no key char, straight to the target's
	 * dispatchEvent. It reaches handlers that read key codes, such as those for Delete and Escape
	 * here, but no KEY_TYPED or KEY_RELEASED follows it.
	 */
	static void key(DiagramView view, java.awt.Component target, int code) throws Exception
	{
		TestUtil.onEdt(() -> {
			target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
					KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/**
	 * Sends one ordinary left click through TestUtil.click, then a single MOUSE_CLICKED at the
	 * same device point with a click count of 2. The view thus sees the second click of a
	 * double-click without a second press and release.
	 */
	static void doubleClick(DiagramView view, double x, double y) throws Exception
	{
		TestUtil.click(view, 1, x, y);
		TestUtil.onEdt(() -> {
			Point p = TestUtil.device(view, x, y);
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x, p.y, 2,
					false, 1));
			return null;
		});
	}

	@Test
	void anchorsWindowDrawsNodesOfTheChosenShapeWithTheirPattern() throws Exception
	{
		AnchorsFrame frame = TestUtil.onEdt(AnchorsFrame::new);
		DiagramView view = TestUtil.field(frame, "diagView");
		Diagram diagram = view.getDiagram();
		// The frame starts with six nodes, so the node drawn by this drag is at index 6. It takes
		// the window's current shape, Rectangle, and the pattern held in its apat2 field.
		TestUtil.drag(view, 1, 120, 10, 130, 15, 145, 28);
		ShapeNode node = (ShapeNode) diagram.getNodes().get(6);
		assertSame(Shape.fromId("Rectangle"), node.getShape());
		assertSame(TestUtil.field(frame, "apat2"), node.getAnchorPattern());
		// drawn from press to release, in whole pixels
		assertEquals(120, node.getBounds().x, 0.3);
		// The press at x 120 sets the left edge and the release at y 28 sets the bottom; the 0.3
		// tolerance covers rounding to device pixels and back.
		assertEquals(28, node.getBounds().getMaxY(), 0.3);
		JRadioButton decision = TestUtil.field(frame, "rButDec");
		TestUtil.onEdt(() -> {
			// The Decision radio button changes both the shape and the anchor pattern for nodes
			// drawn afterwards, so the next drag gives index 7 a Decision shape with the
			// Decision1In3Out pattern.
			decision.doClick();
			return null;
		});
		TestUtil.drag(view, 1, 120, 60, 130, 70, 150, 80);
		node = (ShapeNode) diagram.getNodes().get(7);
		assertSame(Shape.fromId("Decision"), node.getShape());
		assertSame(AnchorPattern.fromId("Decision1In3Out"), node.getAnchorPattern());
		StartTest.dispose(frame);
	}

	@Test
	void anchorsWindowLinksEndOnAnchorsThatAllowThem() throws Exception
	{
		AnchorsFrame frame = TestUtil.onEdt(AnchorsFrame::new);
		DiagramView view = TestUtil.field(frame, "diagView");
		Diagram diagram = view.getDiagram();
		// from node 1's top edge, where only incoming points are, to node 2's bottom edge, where
		// only outgoing points are
		TestUtil.drag(view, 1, 32, 76, 50, 80, 82, 87);
		// The window starts with one link, so the link drawn here is at index 1.
		DiagramLink link = diagram.getLinks().get(1);
		assertEquals("node 1", link.getOrigin().getText());
		assertEquals("node 2", link.getDestination().getText());
		// the points nearest the press and release that allow the link: node 1's west, node 2's west
		assertEquals(6, link.getOriginAnchor());
		assertEquals(6, link.getDestinationAnchor());
		// a release over empty space draws nothing
		TestUtil.drag(view, 1, 32, 90, 60, 120, 150, 140);
		// The count is the starting link plus the one drawn above.
		assertEquals(2, diagram.getLinks().size());
		StartTest.dispose(frame);
	}

	@Test
	void tableWindowComboBoxWritesTheCellAndGoesWithTheTable() throws Exception
	{
		InteractiveTableFrame frame = TestUtil.onEdt(() -> {
			InteractiveTableFrame f = new InteractiveTableFrame();
			f.setVisible(true);
			return f;
		});
		DiagramView view = TestUtil.field(frame, "diagramView");
		Diagram diagram = view.getDiagram();
		JComboBox<String> combo = TestUtil.field(frame, "_comboBox");
		TestUtil.drag(view, 1, 100, 100, 150, 150, 200, 200);
		// The window starts with one node, so the drawn table is at index 1. A combo width of 0
		// marks it as not yet placed over any cell.
		TableNode table = (TableNode) diagram.getNodes().get(1);
		assertEquals(1, table.getColumns().size());
		assertEquals(4, table.getRowCount());
		assertEquals(0, combo.getWidth());
		// the third row: caption 15, rows 18 high
		TestUtil.click(view, 1, 150, 100 + 15 + 2 * 18 + 9);
		// y = 100 + 15 + 2 × 18 + 9 = 160, which is the table's top, its caption, two rows and
		// half a row: the middle of the third row (index 2). After the click, the combo box is
		// exactly as wide as that cell's edit rectangle in device pixels.
		Rectangle cell = view.docToDevice(table.getCell(0, 2).getEditRect(table, null));
		assertEquals(cell.width, combo.getWidth());
		TestUtil.onEdt(() -> {
			// Choosing an item writes it into the cell the combo box covers, with no Enter key or
			// focus change needed.
			combo.setSelectedItem("Eagle");
			return null;
		});
		assertEquals("Eagle", table.getCell(0, 2).getText());
		// Delete goes to the view and removes the selected table. The combo box is taken off with
		// it, back to width 0, and only the window's starting node remains.
		key(view, view, KeyEvent.VK_DELETE);
		assertEquals(1, diagram.getNodes().size());
		assertEquals(0, combo.getWidth());
		StartTest.dispose(frame);
	}

	@Test
	void classFormMakesRowsAndAnnotationsThatFollowTheirClass() throws Exception
	{
		JFrame frame = new JFrame();
		// The form sits on a desktop pane in a shown JFrame. Its Class and Annotation buttons add
		// the table at index 0 and the note at index 1.
		DiagramForm form = TestUtil.onEdt(() -> {
			JDesktopPane desktop = new JDesktopPane();
			frame.add(desktop);
			frame.setSize(600, 500);
			DiagramForm f = new DiagramForm();
			desktop.add(f);
			f.setBounds(0, 0, 500, 400);
			frame.setVisible(true);
			f._btnClass_Click();
			f._btnNotation_Click();
			return f;
		});
		DiagramView view = form.getDiagramView();
		Diagram diagram = view.getDiagram();
		TableNode table = (TableNode) diagram.getNodes().get(0);
		ShapeNode note = (ShapeNode) diagram.getNodes().get(1);
		// move the note away: select it, then drag it
		TestUtil.click(view, 1, 20, 30);
		TestUtil.drag(view, 1, 20, 30, 40, 50, 60, 70);
		// The drag moves the note by 60 − 20 = 40 units, so it started with its left edge at 10.
		assertEquals(50, note.getBounds().x, 0.3);
		// link the note to the class
		TestUtil.onEdt(() -> {
			// Link mode starts from this button. The click at 150,150 lands away from both items;
			// the drag then runs from the moved note at 60,60 to the class caption at 30,13,
			// linking them and attaching the note to the class's subordinate group.
			form._btnLinkNotation_Click();
			return null;
		});
		TestUtil.click(view, 1, 150, 150);
		TestUtil.drag(view, 1, 60, 60, 40, 30, 30, 13);
		assertSame(table, diagram.getLinks().get(0).getDestination());
		assertTrue(table.getSubordinateGroup() != null);
		// the right-click menu inserts a row; the pointer is over the form as a user's would be
		Point screen = TestUtil.onEdt(form::getLocationOnScreen);
		// The sleep gives the system pointer time to reach the form before the right click below.
		new Robot().mouseMove(screen.x + 200, screen.y + 200);
		Thread.sleep(300);
		// The right click on the class at y 12 makes it the target of the popup actions. The two
		// inserts add two rows, and the first of them is then renamed.
		TestUtil.click(view, 3, 30, 12);
		TestUtil.onEdt(() -> {
			form._btnInsertPopup();
			form._btnInsertPopup();
			table.getCell(0, 0).setText("first");
			return null;
		});
		// y = 10 + 7 + 6 + 3 = 26, which is the class top, its caption, one row and half a row:
		// the middle of the second row. Moving that row up puts the "<item>" row first and "first"
		// second.
		TestUtil.click(view, 3, 30, 10 + 7 + 6 + 3);
		TestUtil.onEdt(() -> {
			form._btnUpPopup();
			return null;
		});
		// After the move there are still two rows, and the height is 7 + 2 × 6 = 19: the caption
		// plus two rows.
		assertEquals(2, table.getRowCount());
		assertEquals("<item>", table.getCell(0, 0).getText());
		assertEquals("first", table.getCell(0, 1).getText());
		assertEquals(7 + 2 * 6, table.getBounds().height, 1e-3);
		// moving the class moves the annotation with it
		TestUtil.click(view, 1, 15, 12);
		// The click selects the class by its caption; dragging it 20 units right moves the
		// attached note by the same 20.
		float noteX = note.getBounds().x;
		TestUtil.drag(view, 1, 15, 12, 25, 12, 35, 12);
		assertEquals(noteX + 20, note.getBounds().x, 0.3);
		// Delete removes the selection
		TestUtil.onEdt(() -> {
			// The form's Delete removes the selected class, and the note's link to it goes too.
			form._btnDelete_Click();
			return null;
		});
		assertFalse(diagram.getNodes().contains(table));
		TestUtil.onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	@Test
	void linkRulesLockedNodesAndInPlaceEditing() throws Exception
	{
		JFrame frame = new JFrame();
		DiagramView view = TestUtil.onEdt(() -> {
			DiagramView v = new DiagramView();
			frame.add(v);
			frame.setSize(400, 300);
			frame.setVisible(true);
			return v;
		});
		Diagram diagram = view.getDiagram();
		// a and b sit on one row, 30 units apart, and the third node, which is locked, sits under
		// a.
		ShapeNode a = diagram.getFactory().createShapeNode(10, 10, 20, 20);
		ShapeNode b = diagram.getFactory().createShapeNode(60, 10, 20, 20);
		ShapeNode locked = diagram.getFactory().createShapeNode(10, 60, 20, 20);
		locked.setLocked(true);
		// With repeats and self-loops off, only the first drag from a to b draws a link. The
		// second drag repeats it, and the third ends back inside a, at 20,25.
		diagram.setAllowLinksRepeat(false);
		diagram.setAllowSelfLoops(false);
		TestUtil.drag(view, 1, 20, 20, 40, 20, 70, 20);
		TestUtil.drag(view, 1, 20, 20, 40, 20, 70, 20);
		TestUtil.drag(view, 1, 20, 20, 40, 40, 20, 25);
		assertEquals(1, diagram.getLinks().size(), "no repeat and no self loop");
		TestUtil.click(view, 1, 20, 70);
		assertTrue(diagram.getSelection().getItems().isEmpty(), "a locked node is not selected");
		TestUtil.onEdt(() -> {
			// Once in-place editing is on, a double-click on a puts a JTextField into the view.
			view.setAllowInplaceEdit(true);
			return null;
		});
		doubleClick(view, 20, 20);
		JTextField editor = TestUtil.find(view, JTextField.class);
		assertNotNull(editor);
		TestUtil.onEdt(() -> {
			editor.setText("kept");
			// postActionEvent acts as pressing Enter in the field, which commits the text to the
			// node.
			editor.postActionEvent();
			return null;
		});
		assertEquals("kept", a.getText());
		doubleClick(view, 20, 20);
		JTextField second = TestUtil.find(view, JTextField.class);
		TestUtil.onEdt(() -> {
			second.setText("dropped");
			return null;
		});
		// Escape goes to the editor itself and discards "dropped", so the node keeps the text
		// committed before.
		key(view, second, KeyEvent.VK_ESCAPE);
		assertEquals("kept", a.getText());
		// Delete takes a node's links with it
		TestUtil.click(view, 1, 70, 20);
		key(view, view, KeyEvent.VK_DELETE);
		assertTrue(diagram.getLinks().isEmpty());
		assertEquals(Behavior.LinkShapes, view.getBehavior());
		DiagramNode left = diagram.getNodes().get(0);
		assertSame(a, left);
		StartTest.dispose(frame);
	}
}
