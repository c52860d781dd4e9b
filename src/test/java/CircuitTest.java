/*
 * Exercises the circuit designer through a fresh MainForm built on the event thread, which opens
 * with an example circuit of four components and five wires. Private parts are reached with
 * TestUtil.field and TestUtil.call. Simulation tests click Simulate and then sleep so the
 * simulator's updates land before the wire texts are read. divider() replaces the example with a
 * circuit of known values. After each test, any running simulation is stopped before the form is
 * disposed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.ShapeNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The circuit designer's tasks, through MainForm and the classes as MainForm joins them. */
class CircuitTest
{
	MainForm form;
	DiagramView view;
	Diagram diagram;

	@TempDir
	File dir;

	@BeforeEach
	void open() throws Exception
	{
		// The form is built on the event thread, as Swing requires, and its view and diagram are
		// kept for the test.
		form = TestUtil.onEdt(MainForm::new);
		view = TestUtil.field(form, "diagramView");
		diagram = view.getDiagram();
	}

	@AfterEach
	void close() throws Exception
	{
		TestUtil.onEdt(() -> {
			// The running state is read through a static method, so a simulation left running
			// would carry over to the next test's form.
			if (CircuitSimulator.getSimulationRunning())
				CircuitSimulator.stopSimulation(diagram);
			form.dispose();
			return null;
		});
	}

	/** A component as DataManager places one. */
	ShapeNode add(ComponentData data, float x, float y)
	{
		// The factory places the node in the diagram; the component data as tag and the data's
		// anchor points make it a component with terminals.
		ShapeNode node = diagram.getFactory().createShapeNode(x, y, 40, 40);
		node.setTag(data);
		node.setAnchorPattern(data.getNodeAnchorPoints());
		return node;
	}

	@Test
	void exampleCircuitIsShownAndSimulateLightsItsLedAndBulb() throws Exception
	{
		// Four components and five wires make up the example circuit the form opens with.
		assertEquals(4, diagram.getNodes().size());
		assertEquals(5, diagram.getLinks().size());
		JButton simulate = TestUtil.field(form, "simulateButton");
		TestUtil.onEdt(() -> {
			simulate.doClick();
			return null;
		});
		assertEquals("Stop", simulate.getText());
		// While the simulation runs, the view's behavior is DoNothing, so the circuit cannot be
		// edited.
		assertEquals(Behavior.DoNothing, view.getBehavior());
		// The pause gives the running simulation time to write voltages onto the wires.
		Thread.sleep(1500);
		List<String> texts = TestUtil.onEdt(() -> {
			List<String> t = new ArrayList<>();
			for (DiagramLink link : diagram.getLinks())
				t.add(link.getText());
			return t;
		});
		// The example's wires are expected to carry 9, 3 and 0 volts.
		assertTrue(texts.contains("9.00 V") && texts.contains("3.00 V") && texts.contains("0.00 V"), texts.toString());
		for (ShapeNode node : nodes())
			if (node.getTag() instanceof ComponentData.LEDData || node.getTag() instanceof ComponentData.LightBulbData)
				assertTrue(((ComponentData) node.getTag()).getComponentImage().contains("Active"));
		TestUtil.onEdt(() -> {
			simulate.doClick();
			return null;
		});
		assertEquals("Simulate", simulate.getText());
		assertEquals(Behavior.DrawLinks, view.getBehavior());
		// Stopping the simulation clears every wire's voltage text.
		for (DiagramLink link : diagram.getLinks())
			assertEquals("", link.getText());
	}

	List<ShapeNode> nodes()
	{
		List<ShapeNode> list = new ArrayList<>();
		diagram.getNodes().forEach(n -> list.add((ShapeNode) n));
		return list;
	}

	/** Builds a 10 V battery with 100 and 300 ohm in series and returns the wire between them. */
	DiagramLink divider() throws Exception
	{
		return TestUtil.onEdt(() -> {
			diagram.clearAll();
			// The components get ids 1, 2 and 3; the first resistor keeps its default value, which
			// the 7.50 V check below relies on being 100 ohm.
			ComponentData.BatteryData battery = new ComponentData.BatteryData(1);
			battery.getCustomProperties()[0] = 10;
			ComponentData.ResistorData r2 = new ComponentData.ResistorData(3);
			r2.getCustomProperties()[0] = 300;
			ShapeNode b = add(battery, 10, 10), n1 = add(new ComponentData.ResistorData(2), 80, 10), n2 = add(r2, 80, 80);
			// Battery anchor 1 to the first resistor's anchor 0, that resistor's anchor 1 to the
			// second's anchor 0, and back to the battery's anchor 0 close one series loop.
			diagram.getFactory().createDiagramLink(b, 1, n1, 0);
			DiagramLink middle = diagram.getFactory().createDiagramLink(n1, 1, n2, 0);
			diagram.getFactory().createDiagramLink(n2, 1, b, 0);
			return middle;
		});
	}

	@Test
	void dividerMiddleJunctionShowsItsShareOfTheBattery() throws Exception
	{
		DiagramLink middle = divider();
		JButton simulate = TestUtil.field(form, "simulateButton");
		TestUtil.onEdt(() -> {
			simulate.doClick();
			return null;
		});
		Thread.sleep(1500);
		// 10 V × 300 / (100 + 300) = 7.5 V across the 300 ohm resistor gives the middle wire 7.50
		// V.
		assertEquals("7.50 V", TestUtil.onEdt(middle::getText));
	}

	@Test
	void withoutBatterySimulateReturnsToSimulate() throws Exception
	{
		JButton simulate = TestUtil.field(form, "simulateButton");
		TestUtil.onEdt(() -> {
			diagram.clearAll();
			// With a lone resistor and no battery, Simulate must fall back: the button keeps its
			// text, drawing stays enabled and nothing is running.
			add(new ComponentData.ResistorData(2), 10, 10);
			simulate.doClick();
			return null;
		});
		assertEquals("Simulate", simulate.getText());
		assertEquals(Behavior.DrawLinks, view.getBehavior());
		assertFalse(CircuitSimulator.getSimulationRunning());
	}

	@Test
	void ledAndBulbSwitchOnlyWhenCrossingTheirThreshold()
	{
		ComponentData.LEDData led = new ComponentData.LEDData(1);
		ShapeNode node = new ShapeNode();
		// checkActivation returns true only when the state changes: 1.5 leaves the LED off, 2.5
		// turns it on, 3 keeps it on and 1 turns it off again.
		assertFalse(led.checkActivation(1.5, node));
		assertTrue(led.checkActivation(2.5, node));
		assertEquals("Icons/ledActiveSchematic.png", led.getComponentImage());
		assertFalse(led.checkActivation(3, node));
		assertTrue(led.checkActivation(1, node));
		assertEquals("Icons/ledInactiveSchematic.png", led.getComponentImage());
		// a reversed drop lights a bulb but never an LED
		assertFalse(led.checkActivation(-5, node));
		assertTrue(new ComponentData.LightBulbData(2).checkActivation(-5, node));
	}

	@Test
	void solverPivotsPastAZeroOnTheDiagonal()
	{
		// The expected solution is x = (1, 2, 3): 0 + 4 + 3 = 7, 1 + 2 = 3 and 2 + 9 = 11. The
		// zero at a[0][0] forces the solver to pivot, so the row starting with 2 moves up first.
		double[][] a = { { 0, 2, 1 }, { 1, 1, 0 }, { 2, 0, 3 } };
		double[] x = MatrixSolver.SolveMatrix(a, new double[] { 7, 3, 11 });
		assertArrayEquals(new double[] { 1, 2, 3 }, x, 1e-9);
		// The caller's matrix is left unchanged by the solver.
		assertEquals(0, a[0][0]);
	}

	@Test
	void saveAndLoadKeepIdsPropertiesRotationAndWireAnchors() throws Exception
	{
		divider();
		String path = new File(dir, "circuit.json").getPath();
		TestUtil.onEdt(() -> {
			// The resistor with id 2 is turned and given 47 ohm, so both changes must survive the
			// round trip.
			ShapeNode second = nodes().get(1);
			second.setRotationAngle(90);
			((ComponentData) second.getTag()).getCustomProperties()[0] = 47;
			DataManager.SaveCircuit(diagram, path);
			return null;
		});
		Diagram loaded = new Diagram();
		// LoadCircuit returns 4 for this three-component circuit, while the failures in the next
		// test return 1.
		assertEquals(4, DataManager.LoadCircuit(loaded, path));
		List<ShapeNode> nodes = new ArrayList<>();
		loaded.getNodes().forEach(n -> nodes.add((ShapeNode) n));
		assertEquals(List.of(1, 2, 3), nodes.stream().map(n -> ((ComponentData) n.getTag()).getUniqueId()).toList());
		assertEquals(90, nodes.get(1).getRotationAngle());
		assertEquals(47, ((ComponentData) nodes.get(1).getTag()).getCustomProperties()[0]);
		// The third component keeps the position and 40 by 40 size it was placed with.
		assertEquals(new Rectangle2D.Float(80, 80, 40, 40), nodes.get(2).getBounds());
		for (int i = 0; i < 3; i++)
		{
			// Wires are matched by index, which relies on loading keeping the saved order of
			// links.
			DiagramLink saved = diagram.getLinks().get(i), read = loaded.getLinks().get(i);
			assertEquals(saved.getOriginAnchor(), read.getOriginAnchor());
			assertEquals(saved.getDestinationAnchor(), read.getDestinationAnchor());
			assertEquals(((ComponentData) ((ShapeNode) saved.getOrigin()).getTag()).getUniqueId(),
					((ComponentData) ((ShapeNode) read.getOrigin()).getTag()).getUniqueId());
		}
	}

	@Test
	void fileThatIsNoCircuitFailsAndLeavesTheDiagram() throws Exception
	{
		File text = new File(dir, "notes.json");
		Files.writeString(text.toPath(), "these are notes, not a circuit");
		// A file that holds no circuit, and a file that does not exist, both return 1 and leave
		// the example's four components in place.
		assertEquals(1, DataManager.LoadCircuit(diagram, text.getPath()));
		assertEquals(4, diagram.getNodes().size());
		assertEquals(1, DataManager.LoadCircuit(diagram, new File(dir, "missing.json").getPath()));
		assertEquals(4, diagram.getNodes().size());

		// Load reports it and new ids go on after the example's
		Object said = TestUtil.answerTwice(() -> TestUtil.call(form, "loadButtonAction"),
				TestUtil.answerDialog(TestUtil.choose(text)), TestUtil.option(javax.swing.JOptionPane.OK_OPTION));
		assertTrue(String.valueOf(said).startsWith("Error loading circuit"));
		assertEquals(5, (int) TestUtil.field(form, "idCounter"));
	}

	@Test
	void droppedTemplatesGetTheirOwnDataAndTheNextIds() throws Exception
	{
		ShapeNode[] dropped = new ShapeNode[2];
		for (int i = 0; i < 2; i++)
		{
			int index = i;
			dropped[i] = TestUtil.onEdt(() -> {
				com.mindfusion.diagramming.NodeListView toolbox = TestUtil.field(form, "itemListComponents");
				// Entry 1 of the toolbox is a resistor template, as asserted below.
				toolbox.setSelectedIndex(1);
				java.awt.datatransfer.Transferable t = (java.awt.datatransfer.Transferable) TestUtil.call(toolbox,
						"transferable", toolbox.getSelectedValue());
				// Importing the toolbox entry's transferable into the view acts as a drop on it.
				view.getTransferHandler().importData(new javax.swing.TransferHandler.TransferSupport(view, t));
				// The example's four components come first, so the two drops land at indexes 4 and
				// 5.
				return (ShapeNode) diagram.getNodes().get(4 + index);
			});
		}
		ComponentData first = (ComponentData) dropped[0].getTag(), second = (ComponentData) dropped[1].getTag();
		assertTrue(first instanceof ComponentData.ResistorData);
		// Each drop gets its own data object, not the template's shared one.
		assertNotSame(first, second);
		// the example's ids are 1 to 4; the counter was set to 5 and is raised before use
		assertEquals(6, first.getUniqueId());
		assertEquals(7, second.getUniqueId());
		assertEquals(40, dropped[0].getBounds().width);
		assertEquals("", dropped[0].getText());
		assertSame(first.getNodeAnchorPoints(), dropped[0].getAnchorPattern());
	}

	@Test
	void panelEditKeepsNumbersAndResetsText() throws Exception
	{
		ShapeNode resistor = nodes().stream().filter(n -> n.getTag() instanceof ComponentData.ResistorData).findFirst().get();
		// Clicking the resistor selects it and fills the property panel with text fields for name,
		// id and value.
		TestUtil.click(view, 1, resistor.getBounds().getCenterX(), resistor.getBounds().getCenterY());
		JPanel panel = TestUtil.field(form, "propertyGridPanel");
		List<JTextField> fields = new ArrayList<>();
		for (java.awt.Component c : panel.getComponents())
			if (c instanceof JTextField f)
				fields.add(f);
		assertEquals("Resistor", fields.get(0).getText());
		assertEquals("2", fields.get(1).getText());
		JTextField value = fields.get(2);
		TestUtil.onEdt(() -> {
			value.setText("250");
			// postActionEvent fires the field's action listeners, as Enter does. The "abc" that
			// follows is rejected and the field shows the last good value, 250.0.
			value.postActionEvent();
			value.setText("abc");
			value.postActionEvent();
			return null;
		});
		assertEquals("250.0", value.getText());
		assertEquals(250, ((ComponentData) resistor.getTag()).getCustomProperties()[0]);
	}

	@Test
	void rKeyTurnsTheSelectedComponentInQuarterTurns() throws Exception
	{
		ShapeNode node = nodes().get(0);
		TestUtil.click(view, 1, node.getBounds().getCenterX(), node.getBounds().getCenterY());
		List<Float> angles = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			angles.add(TestUtil.onEdt(() -> {
				// The action bound to the R key is looked up through the view's input map and
				// invoked directly, without a key event.
				view.getActionMap().get(view.getInputMap().get(javax.swing.KeyStroke.getKeyStroke('R', 0)))
						.actionPerformed(null);
				return node.getRotationAngle();
			}));
		// Four quarter turns bring the component back to 0.
		assertEquals(List.of(90f, 180f, 270f, 0f), angles);
		// a turned component leaves the rest of the view painted as before
		BufferedImage image = TestUtil.onEdt(() -> {
			view.getActionMap().get(view.getInputMap().get(javax.swing.KeyStroke.getKeyStroke('R', 0))).actionPerformed(null);
			view.setSize(600, 600);
			BufferedImage i = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = i.createGraphics();
			view.paint(g);
			g.dispose();
			return i;
		});
		// The top-left pixel stays white after a fifth turn, so turning leaves no stray paint
		// behind.
		assertEquals(Color.white.getRGB(), image.getRGB(2, 2));
	}

	@Test
	void resizingIsCancelledWhileMovingIsKept() throws Exception
	{
		ShapeNode node = nodes().get(0);
		Rectangle2D.Float b = node.getBounds();
		TestUtil.click(view, 1, b.getCenterX(), b.getCenterY());
		// Dragging from the bottom-right corner tries to resize, and the bounds must come out
		// unchanged.
		TestUtil.drag(view, 1, b.getMaxX(), b.getMaxY(), b.getMaxX() + 10, b.getMaxY() + 10, b.getMaxX() + 20, b.getMaxY() + 20);
		assertEquals(b, node.getBounds());
		// Dragging from the centre ends 15 right and 5 down, and the node moves by that amount
		// with its size kept.
		TestUtil.drag(view, 1, b.getCenterX(), b.getCenterY(), b.getCenterX() + 5, b.getCenterY(), b.getCenterX() + 15, b.getCenterY() + 5);
		// the pointer moves in whole pixels
		assertEquals(b.x + 15, node.getBounds().x, 0.3);
		assertEquals(b.y + 5, node.getBounds().y, 0.3);
		assertEquals(40, node.getBounds().width);
	}

	@Test
	void dragFromTerminalToTerminalWiresThoseAnchors() throws Exception
	{
		List<ShapeNode> nodes = TestUtil.onEdt(() -> {
			diagram.clearAll();
			ShapeNode battery = add(new ComponentData.BatteryData(1), 10, 10);
			ShapeNode resistor = add(new ComponentData.ResistorData(2), 100, 10);
			return List.of(battery, resistor);
		});
		// from the battery's bottom (positive) terminal to the resistor's top (negative) one
		TestUtil.drag(view, 1, 30, 48, 60, 30, 120, 12);
		DiagramLink wire = diagram.getLinks().get(0);
		assertSame(nodes.get(0), wire.getOrigin());
		assertEquals(1, wire.getOriginAnchor());
		assertSame(nodes.get(1), wire.getDestination());
		assertEquals(0, wire.getDestinationAnchor());
	}
}
