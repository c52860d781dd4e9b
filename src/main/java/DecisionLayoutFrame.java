import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.DecisionLayout;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.GraphicsUnit;
import com.mindfusion.drawing.Pen;
import com.mindfusion.drawing.SolidBrush;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Window that builds a random flowchart between a START and an END node and arranges it with
 * DecisionLayout.
 */
public class DecisionLayoutFrame extends JFrame {
	// MindFusion.Diagramming component that displays the layout process and the
	// layout objects it uses
	private Diagram diagram;

	private JPanel pnlButtonsPanel;
	// Visual elements of the client
	private JButton btnRandomDiagram;

	// Brushes that visually distinguish different node types

	// Brush used to paint the Start and End nodes
	private Brush terminalBrush = new GradientBrush(new float[] { .3f, .7f, .999f },
			new Color[] { Color.decode("#FFFFC0"), Color.decode("#BFBF90"), Color.decode("#FFFFC0") }, 90);
	// Brush that draws decision boxes
	private Brush decisionBrush = new GradientBrush(new float[] { .3f, .7f, .999f },
			new Color[] { Color.decode("#F0FFFF"), Color.decode("#7FDF8F"), Color.decode("#F0FFFF") }, 90);
	// Brush that paints "normal nodes"
	private Brush normalBrush = new GradientBrush(new float[] { .3f, .7f, .999f },
			new Color[] { Color.decode("#E0FFFF"), Color.decode("#A8BFBF"), Color.decode("#E0FFFF") }, 90);

	private static final long serialVersionUID = 1L;

	// Constructor that prepares the environment for easy access by the user
	public DecisionLayoutFrame() {
		super("MindFusion.Diagramming Sample: Decision Layout");

		setBounds(0, 0, 1000, 600);
		this.setVisible(true);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Create a new diagram object
		diagram = new Diagram();
		diagram.setBounds(new Rectangle2D.Float(0, 0, 1000, 600));
		// Sizes below are in millimetres, so each node is 30 by 10 mm and the layout padding is 10
		// mm.
		diagram.setMeasureUnit(GraphicsUnit.Millimeter);
		diagram.setBackBrush(new SolidBrush(Color.white));

		// Create a viewer for the diagram
		DiagramView view = new DiagramView();
		view.setDiagram(diagram);
		JScrollPane scrPane = new JScrollPane(view);
		scrPane.setVisible(true);

		// Create buttons panel
		pnlButtonsPanel = new JPanel();

		// Initialize elements
		btnRandomDiagram = new JButton("Layout Random Diagram");

		btnRandomDiagram.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click discards the current diagram and builds a new one.
				layoutRandomDiagram();
			}
		});

		pnlButtonsPanel.setLayout(new FlowLayout());
		pnlButtonsPanel.setBounds(0, 520, 200, 50);
		pnlButtonsPanel.setVisible(true);
		pnlButtonsPanel.add(btnRandomDiagram);

		// Add all UI elements to the window
		view.setDiagram(diagram);
		view.setBounds(0, 0, 1395, 1110);
		view.setVisible(true);

		this.setLayout(new BorderLayout());

		this.add(scrPane, BorderLayout.CENTER);
		this.add(pnlButtonsPanel, BorderLayout.AFTER_LAST_LINE);

		// Repaint the screen to view changes
		this.repaint();
	}

	/**
	 * Builds the chart breadth first. Each queue entry is one level of nodes, and length counts
	 * levels from START. A Boolean tag marks a decision node, which gets two outgoing links
	 * labelled YES and NO; other nodes get one.
	 */
	private void layoutRandomDiagram() {
		diagram.clearAll();
		// Nodes are created at the origin; arrangeDiagram positions them afterwards.
		ShapeNode startNode = diagram.getFactory().createShapeNode(0, 0, 30, 10);
		startNode.setBrush(terminalBrush);
		startNode.setFont(new Font("Arial", Font.BOLD, 4));
		startNode.setText("START");
		startNode.setId("start");
		startNode.setShape(Shape.fromId("Ellipse"));
		startNode.setPen(new Pen(Color.black, 1));
		diagram.add(startNode);

		ShapeNode endNode = diagram.getFactory().createShapeNode(0, 0, 30, 10);
		endNode.setBrush(terminalBrush);
		endNode.setFont(new Font("Arial", Font.BOLD, 4));
		endNode.setText("END");
		endNode.setId("end");
		endNode.setShape(Shape.fromId("Ellipse"));
		endNode.setPen(new Pen(Color.black, 1));
		diagram.add(endNode);

		// Set how long could the diagram grow
		int maxLength = 10;
		ArrayList<ShapeNode> all = new ArrayList<ShapeNode>();

		// The queue holds the recent tree path that should be processed
		Queue<ArrayList<ShapeNode>> remaining = new LinkedList<ArrayList<ShapeNode>>();

		ArrayList<ShapeNode> start = new ArrayList<ShapeNode>();
		start.add(startNode);
		remaining.add(start);

		Random random = new Random();

		// Keeps track of how long is the path currently added
		int length = 0;
		while (remaining.size() > 0) {
			ArrayList<ShapeNode> newNodes = new ArrayList<ShapeNode>();
			boolean createdNew = false;
			// Take all leaves on a given level
			ArrayList<ShapeNode> next = remaining.remove();
			for (int i = 0; i < next.size(); i++) {
				ShapeNode node = next.get(i);
				// If the tag is boolean, then the node is a decision
				boolean isDecision = node.getTag() instanceof Boolean;
				ShapeNode previousChoice = null;
				// The nodes with tag bool could have two links, the rest - only
				// one
				int outLinks = isDecision ? 2 : 1;
				String[] linkTexts = isDecision ? new String[] { "YES", "NO" } : new String[] { "" };
				for (int j = 0; j < outLinks; j++) {
					// The chance of a new node falls with depth before the forcing below: (9 -
					// length) in 10. That is 9 in 10 at the first level, 4 in 10 at length 5 and
					// none at length 9.
					boolean createNew = random.nextInt(10) > length;

					// Forcing one node on the last node of a level keeps the chain growing, so
					// generation always continues until length reaches maxLength.
					if (!createdNew && i == next.size() - 1) {
						// Ensure at least one new node is created on this level
						createNew = true;
					}
					// This check comes after the forcing step so that the depth limit wins.
					if (length == maxLength) {
						// Create no more nodes if the diagram is already deep
						// enough
						createNew = false;
					}

					DiagramLink link;
					if (createNew) {
						// A decision node is never followed directly by
						// another decision node
						boolean newDecision = random.nextInt(3) > 0 && !isDecision;

						ShapeNode newNode = diagram.getFactory().createShapeNode(0, 0, 30, 10);

						if (newDecision) {
							newNode.setShape(Shape.fromId("Decision"));
							newNode.setAnchorPattern(AnchorPattern.fromId("Decision2In2Out"));
							newNode.setBrush(decisionBrush);
							newNode.setText("Decision");

							// Tag true means this is a decision node
							newNode.setTag(true);
						} else {
							newNode.setShape(Shape.fromId("Rectangle"));
							newNode.setBrush(normalBrush);
							newNode.setText("Operation");
						}

						link = diagram.getFactory().createDiagramLink(node, newNode);
						newNodes.add(newNode);

						createdNew = true;
					} else {
						if (length == maxLength || newNodes.size() == 0) {
							// If the previous path from start to the current
							// node is long enough, close it to the end node.
							// Also close it while this level has made no node
							// yet, so no other level would wait in the queue
							link = diagram.getFactory().createDiagramLink(node, endNode);
						} else {
							// Try connecting the node to existing one
							ShapeNode choice = null;

							// Ensure the same node is not chosen twice for
							// links from this node
							while (choice == null || choice == previousChoice) {
								choice = all.get(random.nextInt(all.size()));
							}

							link = diagram.getFactory().createDiagramLink(node, choice);
							previousChoice = choice;
						}
					}

					// Add a label to the creating link
					link.setText(linkTexts[j]);
				}

				all.add(node);
			}

			// Add the new nodes of this level to the queue
			if (newNodes.size() > 0) {
				remaining.add(newNodes);
			}

			// One pass of the loop handles one level, so length equals the depth of the level just
			// processed.
			length++;
		}

		// Finally arrange the diagram that is created
		arrangeDiagram();
	}

	private void arrangeDiagram() {

		DecisionLayout layout = new DecisionLayout();
		layout.setHorizontalPadding(10);
		layout.setVerticalPadding(10);
		// The layout starts from the node found by the id given to START; both strings must match.
		layout.setStartNode(diagram.findNodeById("start"));
		layout.arrange(diagram);
	}

	public static void main(String[] args) {
		new DecisionLayoutFrame().setVisible(true);
	}
}
