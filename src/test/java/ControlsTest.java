/*
 * Checks the Controls window's zoom control, ruler and shape list, and the print preview of
 * AnchorsFrame. Each window is built and shown on the event thread, and its private parts are read
 * with TestUtil.field. closeAll disposes every open window after each test, so a window left by a
 * failed test cannot affect the next one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.NodeListView;
import com.mindfusion.diagramming.Ruler;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.ZoomControl;

import java.awt.Window;
import java.awt.datatransfer.Transferable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The auxiliary controls of the Controls window, and print preview. */
class ControlsTest
{
	@AfterEach
	void closeAll() throws Exception
	{
		for (Window w : Window.getWindows())
			StartTest.dispose(w);
	}

	static Controls open() throws Exception
	{
		return TestUtil.onEdt(() -> {
			Controls c = new Controls();
			c.setVisible(true);
			// The overview is made once the window is visible.
			c.createOverview();
			return c;
		});
	}

	@Test
	void zoomControlZoomsTheViewAndTheRulerFollows() throws Exception
	{
		Controls controls = open();
		DiagramView view = TestUtil.field(controls, "view");
		ZoomControl zoomer = TestUtil.field(controls, "zoomer");
		JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, view);
		// The scroll pane's column header holds the horizontal ruler, whose preferred width is
		// compared before and after the zoom.
		int before = TestUtil.onEdt(() -> scroll.getColumnHeader().getView().getPreferredSize().width);
		TestUtil.onEdt(() -> {
			// The first button found in the zoom control zooms the view in, from 100 to 125.
			TestUtil.find(zoomer, JButton.class).doClick();
			return null;
		});
		assertEquals(125, view.getZoomFactor(), 1e-3);
		int after = TestUtil.onEdt(() -> scroll.getColumnHeader().getView().getPreferredSize().width);
		// A zoom of 1.25 should widen the ruler by the same factor, within 2 pixels for rounding.
		assertEquals(before * 1.25, after, 2);
		assertTrue(zoomer.getWidth() > 0, "the zoom control sizes itself");
	}

	@Test
	void shapeDraggedFromTheListBecomesANodeOfThatShape() throws Exception
	{
		Controls controls = open();
		DiagramView view = TestUtil.field(controls, "view");
		NodeListView list = TestUtil.field(controls, "nodeList");
		Diagram diagram = view.getDiagram();
		// A one-element array lets the anonymous listener count events in a local variable.
		int[] created = new int[1];
		diagram.addDiagramListener(new DiagramAdapter()
		{
			public void nodeCreated(NodeEvent e)
			{
				created[0]++;
			}
		});
		// The list's own renderer is asked for entry 12 so the test checks the label a user sees,
		// "Circle".
		JLabel label = TestUtil.onEdt(() -> (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(12), 12, false, false));
		assertEquals("Circle", label.getText());
		TestUtil.onEdt(() -> {
			Transferable t = (Transferable) TestUtil.call(list, "transferable", list.getModel().getElementAt(12));
			// Importing the entry's transferable into the view acts as a drop of that shape.
			return view.getTransferHandler().importData(new TransferHandler.TransferSupport(view, t));
		});
		// The view's diagram already holds one node, so the dropped shape is the second.
		ShapeNode node = (ShapeNode) diagram.getNodes().get(1);
		assertSame(Shape.fromId("Circle"), node.getShape());
		assertEquals(40, node.getBounds().width);
		// Exactly one node is created per drop.
		assertEquals(1, created[0]);
	}

	@Test
	void resizingTheWindowLaysTheRulerOutAnew() throws Exception
	{
		Controls controls = open();
		JPanel main = TestUtil.field(controls, "mainPanel");
		NodeListView list = TestUtil.field(controls, "nodeList");
		Ruler ruler = TestUtil.field(controls, "ruler");
		// The widths first grow, then shrink, then grow, so the layout is checked in both
		// directions.
		for (int width : new int[] { 1300, 800, 1100 })
		{
			TestUtil.onEdt(() -> {
				controls.setSize(width, 700);
				controls.validate();
				return null;
			});
			// The pause lets the layout queued by the resize run before sizes are read.
			Thread.sleep(300);
			// The ruler is expected to span the main panel less the node list's width and a fixed
			// 17 pixels, and its first child is expected to fill it.
			int[] widths = TestUtil.onEdt(() -> new int[] { main.getWidth() - list.getWidth() - 17, ruler.getWidth(),
					ruler.getComponent(0).getWidth(), ruler.getHeight(), ruler.getComponent(0).getHeight() });
			assertEquals(widths[0], widths[1]);
			assertEquals(widths[1], widths[2]);
			assertEquals(widths[3], widths[4]);
		}
	}

	@Test
	void printPreviewShowsThePage() throws Exception
	{
		AnchorsFrame frame = TestUtil.onEdt(() -> {
			AnchorsFrame f = new AnchorsFrame();
			f.setVisible(true);
			return f;
		});
		JButton preview = TestUtil.field(frame, "butPrinPreview");
		TestUtil.onEdt(() -> {
			preview.doClick();
			return null;
		});
		// The preview is found by its title among the windows now showing.
		JDialog dialog = null;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog d && d.isShowing() && "Print Preview".equals(d.getTitle()))
				dialog = d;
		// A modal dialog would have blocked doClick on the event thread, so the preview must be
		// non-modal.
		assertTrue(dialog != null && !dialog.isModal());
		// the page shows the sample's turquoise nodes
		java.awt.Container page = dialog.getContentPane();
		java.awt.image.BufferedImage image = TestUtil.onEdt(() -> {
			java.awt.image.BufferedImage i = new java.awt.image.BufferedImage(page.getWidth(), page.getHeight(),
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = i.getGraphics();
			page.paint(g);
			g.dispose();
			return i;
		});
		int turquoise = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
			{
				java.awt.Color c = new java.awt.Color(image.getRGB(x, y));
				// A pixel counts as turquoise when its green is above 180 and its red below 120;
				// more than 50 such pixels show the nodes were painted.
				if (c.getGreen() > 180 && c.getRed() < 120)
					turquoise++;
			}
		assertTrue(turquoise > 50, turquoise + " turquoise pixels");
	}
}
