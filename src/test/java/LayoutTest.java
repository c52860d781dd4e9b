/*
 * Runs the layout and routing windows through their own handlers and checks the geometry they
 * produce. For the annealing layout it checks that nodes end up apart, that links start on their
 * nodes, that the distribution factor changes the result, and that a non-numeric field shows an
 * error and moves nothing. For the decision layout it checks, over two random diagrams, that START
 * is on top and every other node lies below a node that links into it. For routing it drags links
 * between grid nodes with synthesized mouse events, then checks that segments are axis-aligned and
 * miss other nodes, that ends enter their nodes straight, and that a higher turn cost never adds
 * turns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.DiagramView;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The layouts and the link routing, through their windows. */
class LayoutTest
{
	/**
	 * Two snapshots are equal only when every node has an equal rectangle at the same position in
	 * the list.
	 */
	static List<Rectangle2D> bounds(Diagram diagram)
	{
		List<Rectangle2D> list = new ArrayList<>();
		for (DiagramNode node : diagram.getNodes())
			list.add(node.getBounds());
		return list;
	}

	@Test
	void annealLayoutSpreadsTheSampleAndItsFactorsMatter() throws Exception
	{
		AnnealLayoutFrame frame = TestUtil.onEdt(AnnealLayoutFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		List<Rectangle2D> before = bounds(diagram);
		TestUtil.onEdt(() -> {
			frame.applyLayout();
			return null;
		});
		List<Rectangle2D> after = bounds(diagram);
		assertNotEquals(before, after);
		// Each pair of nodes is checked once, with j always after i.
		for (int i = 0; i < after.size(); i++)
			for (int j = i + 1; j < after.size(); j++)
				assertFalse(after.get(i).intersects(after.get(j)), i + " overlaps " + j);
		// the links follow their nodes
		for (DiagramLink link : diagram.getLinks())
		{
			Rectangle2D origin = link.getOrigin().getBounds();
			// Grown by 0.01 on every side, so a 20-wide node becomes 20.02, letting an end point
			// that lies on the outline but is rounded just outside it still count.
			origin.setRect(origin.getX() - 0.01, origin.getY() - 0.01, origin.getWidth() + 0.02, origin.getHeight() + 0.02);
			assertTrue(origin.contains(link.getPoints().get(0)));
		}

		JTextField distribution = TestUtil.field(frame, "distributionFactorTxF");
		TestUtil.onEdt(() -> {
			// Reloading the sample makes the second run start from the sample's positions rather
			// than from the first layout's result.
			diagram.loadFrom("sample.jd");
			distribution.setText("100");
			frame.applyLayout();
			return null;
		});
		// With a distribution factor of 100, the layout must land somewhere other than the first
		// run's result.
		assertNotEquals(after, bounds(diagram));
		StartTest.dispose(frame);
	}

	@Test
	void annealFieldThatIsNoNumberShowsErrorAndMovesNothing() throws Exception
	{
		AnnealLayoutFrame frame = TestUtil.onEdt(AnnealLayoutFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		List<Rectangle2D> before = bounds(diagram);
		JTextField crossing = TestUtil.field(frame, "crossingArrowsCostTxF");
		TestUtil.onEdt(() -> {
			crossing.setText("abc");
			return null;
		});
		// The poller starts before the layout is posted, so it is already watching when the error
		// box opens; invokeLater keeps the test thread free to wait for the message.
		Object[] message = TestUtil.answerDialog(TestUtil.option(JOptionPane.OK_OPTION));
		SwingUtilities.invokeLater(frame::applyLayout);
		assertEquals("Error! Incorrect input: abc", TestUtil.await(message));
		// The failed parse must leave every node where it was.
		assertEquals(before, bounds(diagram));
		StartTest.dispose(frame);
	}

	@Test
	void decisionLayoutPutsStartOnTopAndEachNodeBelowWhereItIsReachedFrom() throws Exception
	{
		DecisionLayoutFrame frame = TestUtil.onEdt(DecisionLayoutFrame::new);
		Diagram diagram = TestUtil.field(frame, "diagram");
		// layoutRandomDiagram builds a new random diagram each call, so two rounds check two
		// different graphs.
		for (int round = 0; round < 2; round++)
		{
			TestUtil.onEdt(() -> TestUtil.call(frame, "layoutRandomDiagram"));
			DiagramNode start = diagram.findNodeById("start");
			// Exactly one item carries START, the node found by the id "start".
			assertEquals(1, diagram.getItems().stream().filter(i -> "START".equals(i.getText())).count());
			for (DiagramNode node : diagram.getNodes())
			{
				if (node == start)
					continue;
				assertTrue(node.getBounds().y > start.getBounds().getMaxY());
				boolean below = false;
				for (DiagramLink link : node.getAllLinks())
					below |= link.getDestination() == node && link.getOrigin().getBounds().getMaxY() < node.getBounds().y;
				assertTrue(below, node.getText() + " lies below a node it is reached from");
			}
		}
		StartTest.dispose(frame);
	}

	static int turns(DiagramLink link)
	{
		// Both end points are dropped, so a straight 2-point link counts 0 and an L-shaped 3-point
		// link counts 1.
		return link.getPoints().size() - 2;
	}

	/** Whether a segment from outside the node ends on its outline heading into it. */
	static boolean leadsInto(Point2D from, Point2D end, Rectangle2D node)
	{
		// Steps one unit past end in the direction from→end; for from (0,5) and end (10,5), d is
		// 10 and the probe is (11,5), which must be inside the node while from is outside.
		double d = from.distance(end);
		return !node.contains(from) && node.contains(end.getX() + (end.getX() - from.getX()) / d,
				end.getY() + (end.getY() - from.getY()) / d);
	}

	@Test
	void routedLinksAvoidTheObstaclesAndTurnCostCutsTurns() throws Exception
	{
		// The window is shown before mouse events are sent to its view.
		Routing frame = TestUtil.onEdt(() -> {
			Routing r = new Routing();
			r.setVisible(true);
			return r;
		});
		Diagram diagram = TestUtil.field(frame, "diag");
		DiagramView view = TestUtil.field(frame, "diagView");
		DiagramNode from = diagram.getNodes().get(0), to = diagram.getNodes().get(33);
		// Button 1 is pressed at the centre of node 0, dragged through (60,60) and released at the
		// centre of node 33.
		TestUtil.drag(view, 1, from.getBounds().getCenterX(), from.getBounds().getCenterY(), 60, 60,
				to.getBounds().getCenterX(), to.getBounds().getCenterY());
		DiagramLink link = diagram.getLinks().get(0);
		assertEquals(to, link.getDestination());
		List<Point2D> points = link.getPoints();
		// Each neighbouring pair of points is one segment; it must be horizontal or vertical and
		// must not touch any node except the two ends.
		for (int i = 1; i < points.size(); i++)
		{
			Point2D a = points.get(i - 1), b = points.get(i);
			assertTrue(a.getX() == b.getX() || a.getY() == b.getY(), "orthogonal segment " + a + " " + b);
			for (DiagramNode node : diagram.getNodes())
				if (node != from && node != to)
					assertFalse(node.getBounds().intersectsLine(new Line2D.Double(a, b)), "crosses " + node.getBounds());
		}

		// links drawn right, left, down and up leave their origins and meet their destinations straight
		for (int[] ends : new int[][] { { 0, 33 }, { 33, 0 }, { 5, 95 }, { 95, 5 } })
		{
			Rectangle2D a = diagram.getNodes().get(ends[0]).getBounds(), b = diagram.getNodes().get(ends[1]).getBounds();
			TestUtil.drag(view, 1, a.getCenterX(), a.getCenterY(), b.getCenterX(), b.getCenterY());
			// The newest link is the last one in the list.
			List<Point2D> route = diagram.getLinks().get(diagram.getLinks().size() - 1).getPoints();
			int n = route.size();
			// The first segment, read backwards, must enter the origin, and the last must enter
			// the destination.
			assertTrue(leadsInto(route.get(1), route.get(0), a) && leadsInto(route.get(n - 2), route.get(n - 1), b), "" + route);
		}

		JSlider turnCost = TestUtil.field(frame, "turnCostSl");
		JLabel turnLabel = TestUtil.field(frame, "turnCostLb");
		JButton routeAll = TestUtil.field(frame, "rerouteAllArrowsBtn");
		// Both reroutes run in one event-thread task, so each turn count is read right after its
		// reroute; link is the first link drawn in this test.
		int[] counts = TestUtil.onEdt(() -> {
			turnCost.setValue(0);
			routeAll.doClick();
			int cheap = turns(link);
			turnCost.setValue(50);
			routeAll.doClick();
			return new int[] { cheap, turns(link) };
		});
		assertEquals("Turn cost: 50", turnLabel.getText());
		// Equal counts pass, because cost 50 only has to avoid adding turns.
		assertTrue(counts[1] <= counts[0], counts[1] + " turns at cost 50, " + counts[0] + " at cost 0");
		StartTest.dispose(frame);
	}
}
