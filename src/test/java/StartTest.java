/*
 * Builds each window on the event thread and checks what its constructor has put in place, such as
 * toolbox entries, node and link counts, anchor patterns, field defaults and menus. Each test
 * reads the window's private fields through TestUtil and disposes the window at the end, using the
 * dispose helper that the other test classes also call.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.NodeListView;
import com.mindfusion.diagramming.Ruler;
import com.mindfusion.diagramming.ShapeNode;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Each window's constructor builds what the window shows at its start. */
class StartTest
{
	@Test
	void circuitWindowHasToolboxAndPanels() throws Exception
	{
		MainForm form = TestUtil.onEdt(MainForm::new);
		NodeListView toolbox = TestUtil.field(form, "itemListComponents");
		// Six entries in the toolbox; the fourth is captioned "Light Bulb" and the first carries
		// BatteryData as its tag.
		assertEquals(6, toolbox.getModel().getSize());
		assertEquals("Light Bulb", toolbox.getModel().getElementAt(3).getText());
		assertTrue(toolbox.getModel().getElementAt(0).getTag() instanceof ComponentData.BatteryData);
		dispose(form);
	}

	@Test
	void controlsWindowShowsViewInRulerAndTemplates() throws Exception
	{
		Controls controls = TestUtil.onEdt(() -> {
			Controls c = new Controls();
			// createOverview runs after the constructor, so the test later closes every open
			// window rather than only this one.
			c.createOverview();
			return c;
		});
		Ruler ruler = TestUtil.field(controls, "ruler");
		DiagramView view = TestUtil.field(controls, "view");
		// The view must sit inside the ruler's component tree.
		assertTrue(SwingUtilities.isDescendingFrom(view, ruler));
		NodeListView list = TestUtil.field(controls, "nodeList");
		assertEquals(25, list.getModel().getSize());
		for (java.awt.Window w : JFrame.getWindows())
			dispose(w);
	}

	@Test
	void anchorsWindowHasSixNodesAndOneLink() throws Exception
	{
		AnchorsFrame frame = TestUtil.onEdt(AnchorsFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		assertEquals(6, diagram.getNodes().size());
		assertEquals(1, diagram.getLinks().size());
		DiagramNode decision = diagram.getLinks().get(0).getOrigin();
		// The single link starts at the node that uses the shared Decision1In3Out pattern.
		assertSame(AnchorPattern.fromId("Decision1In3Out"), decision.getAnchorPattern());
		dispose(frame);
	}

	@Test
	void annealWindowShowsDefaultsOfTheLayout() throws Exception
	{
		AnnealLayoutFrame frame = TestUtil.onEdt(AnnealLayoutFrame::new);
		JTextField stages = TestUtil.field(frame, "stageTxF");
		// The field must show the default stage count of a new AnnealLayout, as text.
		assertEquals(String.valueOf(new com.mindfusion.diagramming.AnnealLayout().getStages()), stages.getText());
		dispose(frame);
	}

	@Test
	void decisionWindowStartsEmpty() throws Exception
	{
		DecisionLayoutFrame frame = TestUtil.onEdt(DecisionLayoutFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		assertTrue(diagram.getItems().isEmpty());
		dispose(frame);
	}

	@Test
	void tableWindowHasLockedInfoBox() throws Exception
	{
		InteractiveTableFrame frame = TestUtil.onEdt(InteractiveTableFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		assertEquals(1, diagram.getNodes().size());
		assertTrue(diagram.getNodes().get(0).getLocked());
		dispose(frame);
	}

	@Test
	void routingWindowHasStaggeredObstacleGrid() throws Exception
	{
		Routing frame = TestUtil.onEdt(Routing::new);
		Diagram diagram = TestUtil.field(frame, "diag");
		assertEquals(100, diagram.getNodes().size());
		ShapeNode first = (ShapeNode) diagram.getNodes().get(0), second = (ShapeNode) diagram.getNodes().get(10);
		// Node 10 must lie 16 units to the right of node 0, within 1e-3.
		assertEquals(16, second.getBounds().x - first.getBounds().x, 1e-3);
		dispose(frame);
	}

	@Test
	void designerHasProjectAndDiagramMenus() throws Exception
	{
		SWDesignerFrame frame = TestUtil.onEdt(SWDesignerFrame::new);
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("Project", bar.getMenu(0).getText());
		assertEquals("Diagram", bar.getMenu(1).getText());
		dispose(frame);
	}

	/**
	 * Closes a window on the event thread; the other test classes use it too.
	 */
	static void dispose(java.awt.Window w) throws Exception
	{
		TestUtil.onEdt(() -> {
			w.dispose();
			return null;
		});
	}
}
