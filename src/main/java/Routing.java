/*
 * Opens a Swing window that shows a diagram of small obstacle nodes on the left and a column of
 * sliders on the right, with a help text strip below the diagram. The constructor runs initFrame,
 * then initDiagram. initFrame creates the Diagram and DiagramView and lays out the controls.
 * initDiagram styles the diagram, and its helper createObstacles places nodes, installs a grid
 * router and sets the rerouting triggers. Each slider's change listener calls a handler that
 * writes the slider value into the diagram's routing options and rewrites the matching label. The
 * Route All button asks the diagram to route every link again.
 */
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.GridRouter;
import com.mindfusion.diagramming.LinkShape;
import com.mindfusion.diagramming.RerouteLinks;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One frame owns both the diagram and every control, so the slider handlers reach the routing
 * options through the shared diag field.
 */
public class Routing extends JFrame {
	
	private JButton rerouteAllArrowsBtn;
	private JSlider nodeVicSizeSl;
	private JLabel nodeVicSizeLb;
	private JSlider nodeVicCostSl;
	private JLabel nodeVicCostLb;
	private JSlider lengthCostSl;
	private JLabel lengthCostLb;
	private JSlider crossingCostSl;
	private JLabel crossingCostLb;
	private JLabel turnCostLb;
	private JSlider turnCostSl;
	private JTextArea textBox1;
	private JScrollPane textAreaScrollPane;
	private JPanel optionPanel;
	/**
	 * Assigned in initFrame and read by initDiagram, createObstacles and every handler below, so
	 * it stays null until initFrame has run.
	 */
	private Diagram diag;
	private DiagramView diagView;
	private JScrollPane fcScrollPane;


	private static final long serialVersionUID = 1L;

	public Routing() {
		super("MindFusion.Diagramming sample: Link Routing");

		// initFrame must come first, because initDiagram and createObstacles dereference diag and
		// diagView, which initFrame creates.
		initFrame();
		initDiagram();
	}

	private void initDiagram() {
		diag.setBackBrush(new SolidBrush(Color.white));
		diag.getShapeNodeStyle().setBrush(new GradientBrush(
				Color.white, new Color(150, 220, 250), 30));

		diag.setSelectAfterCreate(false);
		// Links are drawn as cascading shapes made of three segments.
		diag.setLinkSegments(3);
		diag.setLinkShape(LinkShape.Cascading);

		createObstacles();
	}

	private void createObstacles() {
		// staggered rows of small nodes that links have to route around
		for (int y = 0; y < 10; y++) {
			// Odd rows start 16 units further right than even rows, so the rows are staggered. For
			// row 1, xOffset starts at 16, so the first node sits at x 26 with width 10, the
			// second at x 58 with width 20, and the third at x 100.
			int xOffset = (y % 2) * 16;
			for (int x = 0; x < 10; x++) {
				// Row y has its top at 10 + 32*y and a height of 10, and the width alternates
				// between 10 and 20. On row 0 the nodes start at x 10, 42, 84 and so on.
				diag.getFactory().createShapeNode(10 + xOffset, 10 + y * 32,
						10 + (x % 2) * 10, 10);
				xOffset += 32;
				// After each wide (odd x) node, an extra 10 is added to the 32 step, so the
				// horizontal step alternates between 32 and 42 and keeps the gap after the wider
				// nodes.
				xOffset += (x % 2) * 10;
			}
		}

		diag.setLinkRouter(new GridRouter());
		// Routing is switched on only after the GridRouter is installed, so routing always uses
		// that router.
		diag.setRouteLinks(true);

		// With these two flags, a link is routed while it is being drawn and again whenever it is
		// modified, using whatever option values the sliders last set.
		EnumSet<RerouteLinks> flags = EnumSet.of(RerouteLinks.WhileCreating,
				RerouteLinks.WhenModified);
		diag.getRoutingOptions().setTriggerRerouting(flags);

		// This runs after the node loop, so the resized bounds take in every obstacle, with 10f
		// passed as the extra margin.
		diag.resizeToFitItems(10f);
		diagView.setAutoScroll(true);
	}

	private void initFrame() {
		this.setSize(800, 600);
		// The 800 by 600 size serves as the normal (restored) bounds, while the frame opens
		// maximized.
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);

		diag = new Diagram();
		diagView = new DiagramView(diag);
		fcScrollPane = new JScrollPane(diagView);
		textBox1 = new JTextArea();
		textAreaScrollPane = new JScrollPane(textBox1);

		optionPanel = new JPanel();
		nodeVicSizeSl = new JSlider();
		nodeVicSizeLb = new JLabel();
		nodeVicCostSl = new JSlider();
		nodeVicCostLb = new JLabel();
		lengthCostSl = new JSlider();
		lengthCostLb = new JLabel();
		crossingCostSl = new JSlider();
		crossingCostLb = new JLabel();
		turnCostLb = new JLabel();
		turnCostSl = new JSlider();
		rerouteAllArrowsBtn = new JButton();

		String text = "This example lets you experiment with the various arrow routing "
				+ "options. Move the sliders to alter a routing parameter value "
				+ "and draw arrows in the flowchart canvas on the right to see the "
				+ "effect of the new value. Each cost property is a penalty value "
				+ "added by the route evaluation algorithm to a route cost when a "
				+ "given condition is met. The turn cost is added if an arrow makes "
				+ "a turn when following the considered route. Crossing cost is added "
				+ "if an arrow crosses another arrow. Length cost is added for each "
				+ "piece of the routing grid an arrow passes through. Node vicinity "
				+ "cost is added to the total cost if the arrow passes near a node.";

		textAreaScrollPane.setName("textAreaScrollPane");
		textBox1.setText(text);
		textBox1.setWrapStyleWord(true);
		textBox1.setLineWrap(true);

		optionPanel.setName("optionPanel");
		optionPanel.setBackground(new Color(245, 245, 245));
		// With no layout manager, each child appears only where its own setBounds call puts it.
		// The 190 px controls at x 5 fit inside the 200 px strip that SpringLayout gives this
		// panel.
		optionPanel.setLayout(null);
		optionPanel.add(turnCostLb);
		optionPanel.add(turnCostSl);
		optionPanel.add(crossingCostLb);
		optionPanel.add(crossingCostSl);
		optionPanel.add(lengthCostLb);
		optionPanel.add(lengthCostSl);
		optionPanel.add(nodeVicCostLb);
		optionPanel.add(nodeVicCostSl);
		optionPanel.add(nodeVicSizeLb);
		optionPanel.add(nodeVicSizeSl);
		optionPanel.add(rerouteAllArrowsBtn);

		turnCostLb.setName("turnCostLb");
		turnCostLb.setBounds(5, 5, 190, 20);
		turnCostLb.setText("Turn cost: 15");

		turnCostSl.setName("turnCostSl");
		turnCostSl.setBackground(new Color(245, 245, 245));
		turnCostSl.setBounds(5, 25, 190, 35);
		// Every slider runs from 0 to 50 and snaps to the minor ticks, so it only yields multiples
		// of 5.
		turnCostSl.setSnapToTicks(true);
		turnCostSl.setMaximum(50);
		turnCostSl.setMinimum(0);
		turnCostSl.setMajorTickSpacing(10);
		turnCostSl.setMinorTickSpacing(5);
		turnCostSl.setPaintTrack(true);
		turnCostSl.setPaintTicks(true);
		// The value is set before the listener is attached, so 15 is not written into the routing
		// options at startup. The options take a slider's value only after the first change to
		// that slider.
		turnCostSl.setValue(15);
		// JSlider fires change events repeatedly while the knob is dragged, so the routing option
		// and the label follow the drag step by step.
		turnCostSl.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				turnCostTrB_Scroll();
			}

		});

		crossingCostLb.setName("crossingCostLb");
		crossingCostLb.setBounds(5, 75, 190, 20);
		crossingCostLb.setText("Crossing cost: 15");

		crossingCostSl.setName("crossingCostSl");
		crossingCostSl.setBackground(new Color(245, 245, 245));
		crossingCostSl.setBounds(5, 95, 190, 35);
		crossingCostSl.setSnapToTicks(true);
		crossingCostSl.setMaximum(50);
		crossingCostSl.setMinimum(0);
		crossingCostSl.setMajorTickSpacing(10);
		crossingCostSl.setMinorTickSpacing(5);
		crossingCostSl.setPaintTrack(true);
		crossingCostSl.setPaintTicks(true);
		crossingCostSl.setValue(15);
		crossingCostSl.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				crossingCostTrB_Scroll();
			}

		});

		lengthCostLb.setName("lengthCostLb");
		lengthCostLb.setBounds(5, 145, 190, 20);
		lengthCostLb.setText("Length cost: 15");

		lengthCostSl.setName("lengthCostSl");
		lengthCostSl.setBackground(new Color(245, 245, 245));
		lengthCostSl.setBounds(5, 165, 190, 35);
		lengthCostSl.setSnapToTicks(true);
		lengthCostSl.setMaximum(50);
		lengthCostSl.setMinimum(0);
		lengthCostSl.setMajorTickSpacing(10);
		lengthCostSl.setMinorTickSpacing(5);
		lengthCostSl.setPaintTrack(true);
		lengthCostSl.setPaintTicks(true);
		lengthCostSl.setValue(15);
		lengthCostSl.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				lengthCostTrB_Scroll();
			}

		});

		nodeVicCostLb.setName("nodeVicCostLb");
		nodeVicCostLb.setBounds(5, 215, 190, 20);
		nodeVicCostLb.setText("Node visinity cost: 15");

		nodeVicCostSl.setName("nodeVicCostSl");
		nodeVicCostSl.setBackground(new Color(245, 245, 245));
		nodeVicCostSl.setBounds(5, 235, 190, 35);
		nodeVicCostSl.setSnapToTicks(true);
		nodeVicCostSl.setMaximum(50);
		nodeVicCostSl.setMinimum(0);
		nodeVicCostSl.setMajorTickSpacing(10);
		nodeVicCostSl.setMinorTickSpacing(5);
		nodeVicCostSl.setPaintTrack(true);
		nodeVicCostSl.setPaintTicks(true);
		nodeVicCostSl.setValue(15);
		nodeVicCostSl.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				nodeVicCostTrB_Scroll();
			}

		});
		nodeVicSizeLb.setName("nodeVicSizeLb");
		nodeVicSizeLb.setBounds(5, 285, 190, 20);
		nodeVicSizeLb.setText("Node vicinity size: 15");

		nodeVicSizeSl.setName("nodeVicSizeSl");
		nodeVicSizeSl.setBackground(new Color(245, 245, 245));
		nodeVicSizeSl.setBounds(5, 305, 190, 35);
		nodeVicSizeSl.setSnapToTicks(true);
		nodeVicSizeSl.setMaximum(50);
		nodeVicSizeSl.setMinimum(0);
		nodeVicSizeSl.setMajorTickSpacing(10);
		nodeVicSizeSl.setMinorTickSpacing(5);
		nodeVicSizeSl.setPaintTrack(true);
		nodeVicSizeSl.setPaintTicks(true);
		nodeVicSizeSl.setValue(15);
		nodeVicSizeSl.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				nodeVicSizeTrB_Scroll();
			}

		});

		rerouteAllArrowsBtn.setName("rerouteAllArrowsBtn");
		rerouteAllArrowsBtn.setText("Route All");
		// The button sits at y 375, below the last slider, which ends at y 340, and it is centred
		// in the 200 px panel.
		rerouteAllArrowsBtn.setBounds(25, 375, 150, 25);
		rerouteAllArrowsBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				rerouteAllArrowsBtn_Click();
			}

		});

		Container cp = this.getContentPane();
		cp.add(fcScrollPane);
		cp.add(optionPanel);
		cp.add(textAreaScrollPane);
		// The constraints split the content pane three ways. The option panel is a fixed 200 px
		// strip down the right edge at full height. The help text is an 80 px strip along the
		// bottom to the left of that panel. The diagram fills the rest, above the text and left of
		// the panel.
		SpringLayout layout = new SpringLayout();
		layout.putConstraint(SpringLayout.EAST, optionPanel, 0,
				SpringLayout.EAST, cp);
		// The panel's west edge is fixed 200 px left of the content pane's east edge, which gives
		// the panel its constant width.
		layout.putConstraint(SpringLayout.WEST, optionPanel, -200,
				SpringLayout.EAST, cp);
		layout.putConstraint(SpringLayout.SOUTH, optionPanel, 0,
				SpringLayout.SOUTH, cp);
		layout.putConstraint(SpringLayout.NORTH, optionPanel, 0,
				SpringLayout.NORTH, cp);

		layout.putConstraint(SpringLayout.EAST, textAreaScrollPane, 0,
				SpringLayout.WEST, optionPanel);
		layout.putConstraint(SpringLayout.WEST, textAreaScrollPane, 0,
				SpringLayout.WEST, cp);
		layout.putConstraint(SpringLayout.SOUTH, textAreaScrollPane, 0,
				SpringLayout.SOUTH, cp);
		// Tying the text area's top to 80 px above the pane's bottom keeps its height fixed when
		// the window is resized.
		layout.putConstraint(SpringLayout.NORTH, textAreaScrollPane, -80,
				SpringLayout.SOUTH, cp);

		layout.putConstraint(SpringLayout.EAST, fcScrollPane, 0,
				SpringLayout.WEST, optionPanel);
		layout.putConstraint(SpringLayout.WEST, fcScrollPane, 0,
				SpringLayout.WEST, cp);
		// The diagram's bottom edge follows the text area's top, so the two never overlap.
		layout.putConstraint(SpringLayout.SOUTH, fcScrollPane, 0,
				SpringLayout.NORTH, textAreaScrollPane);
		layout.putConstraint(SpringLayout.NORTH, fcScrollPane, 0,
				SpringLayout.NORTH, cp);

		cp.setLayout(layout);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole process, not just this frame.
				System.exit(0);
			}
		});
	}

	private void turnCostTrB_Scroll() {
		// The cast to short loses nothing, because snapping keeps the value between 0 and 50.
		diag.getRoutingOptions().setTurnCost((short) turnCostSl.getValue());
		turnCostLb.setText("Turn cost: " + turnCostSl.getValue());
	}

	private void crossingCostTrB_Scroll() {
		diag.getRoutingOptions().setCrossingCost((short) crossingCostSl.getValue());
		crossingCostLb.setText("Crossing cost: " + crossingCostSl.getValue());
	}

	private void lengthCostTrB_Scroll() {
		diag.getRoutingOptions().setLengthCost((short) lengthCostSl.getValue());
		lengthCostLb.setText("Length cost: " + lengthCostSl.getValue());
	}

	private void nodeVicCostTrB_Scroll() {
		diag.getRoutingOptions().setNodeVicinityCost((short) nodeVicCostSl.getValue());
		nodeVicCostLb.setText("Node vicinity cost: " + nodeVicCostSl.getValue());
	}

	private void nodeVicSizeTrB_Scroll() {
		// The vicinity size is passed through as an int, without the short narrowing used for the
		// costs.
		diag.getRoutingOptions().setNodeVicinitySize(nodeVicSizeSl.getValue());
		nodeVicSizeLb.setText("Node vicinity size: " + nodeVicSizeSl.getValue());
	}

	private void rerouteAllArrowsBtn_Click() {
		// The slider handlers only change the routing options. This call applies the current
		// values by routing all links in the diagram again.
		diag.routeAllLinks();
	}

	public static void main(String[] args) {
		// Building the frame runs initFrame and initDiagram, so the diagram and controls are
		// complete before the window is shown.
		new Routing().setVisible(true);
	}
}
