/*
 * Builds a demo window around one diagram. A single styled text node is placed in a
 * millimetre-based diagram, and the view is attached to a ruler and a zoom control that overlap in
 * an absolutely positioned panel, with a scrolling palette of shape templates on the east side.
 * Two listeners resize the ruler area whenever the window or its ancestors change size.
 * createOverview opens a separate always-on-top window showing the same view scaled to fit, and it
 * must run before either listener fires because both repaint the overview field.
 */
import com.mindfusion.diagramming.AutoResize;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.NodeListView;
import com.mindfusion.diagramming.Overview;
import com.mindfusion.diagramming.Ruler;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.ZoomControl;
import com.mindfusion.drawing.GraphicsUnit;
import com.mindfusion.drawing.SolidBrush;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Controls extends JFrame {

	private Ruler ruler;
	private Diagram diagram;
	private DiagramView view;
	private ZoomControl zoomer;
	private JPanel rulerPanel;
	private Overview overview;
	private JPanel mainPanel;
	private NodeListView nodeList;
	private JScrollPane nodeListViewScroll;

	private static final long serialVersionUID = 1L;

	public Controls() {
		setTitle("MindFusion.Diagramming Sample: Controls");
		setSize(1060, 740);
		setVisible(true);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// the zoomer and the ruler overlap inside this panel,
		// so optimized drawing is turned off
		rulerPanel = new JPanel() {
			private static final long serialVersionUID = 1L;
			public boolean isOptimizedDrawingEnabled() {
				return false;
			}
		};
		// Null layout means each child keeps the bounds set on it: the zoomer stays at (50, 50) on
		// top of the ruler, and the listeners below set the sizes by hand.
		rulerPanel.setBounds(0, 0, 940, 730);
		rulerPanel.setVisible(true);
		rulerPanel.setLayout(null);

		diagram = new Diagram();
		diagram.setMeasureUnit(GraphicsUnit.Millimeter); // Use metric system of measurement units
		ShapeNode helloNode = new ShapeNode(diagram);
		helloNode.setBounds(50, 20, 100,
				50);
		helloNode.setTextBrush(new SolidBrush(Color.black));
		
		helloNode.setEnableStyledText(true); // Enable styled text
		String txt = "This sample demonstrates the auxiliary controls "
				+ "available with MindFusion.JDiagram: "
				+ "the <b>Overview</b>, the <b>Ruler</b>, the <b>ZoomControl</b> "
				+ "and the <b>NodeListView</b>.";
		helloNode.setEditedText(txt);
		diagram.add(helloNode);

		// Set diagram bounds
		diagram.setBounds(new Rectangle(0, 0, // Diagram's X and Y coordinates
				640, // Diagram's Width
				860)); // Diagram's Height

		diagram.setAutoResize(AutoResize.RightAndDown);

		view = new DiagramView(diagram);
		view.setVisible(true);

		ruler = new Ruler();
		ruler.setDiagramView(view);
		ruler.setSize(917, 703);

		zoomer = new ZoomControl();
		zoomer.setView(view);
		zoomer.setLocation(50, 50);
		zoomer.setVisible(true);

		nodeList = new NodeListView();
		nodeList.setSize(110, 800);
		nodeList.setDefaultNodeSize(new Dimension(40, 40));
		nodeList.setFixedCellHeight(50);
		nodeList.setFixedCellWidth(110);
		nodeList.setIconSize(new Dimension(25, 25));
		nodeList.setIconMargin(new Dimension(5, 5));
		nodeList.setVisible(true);

		// One template node is reshaped for each name and copied into the list, so each palette
		// entry gets its own node rather than sharing the template.
		ShapeNode currentNode = new ShapeNode();

		String[] shapeNames = new String[] { "Actor", "Arrow",
				"Arrow1", "Arrow2", "Arrow3", "Arrow4", "Arrow5", "Arrow6",
				"Arrow7", "Arrow8", "Arrow9", "Rectangle", "Circle", "Cube",
				"Cylinder", "RoundRect", "BackSlash", "BeginLoop", "BowArrow",
				"Cloud", "Collate", "ConeDown", "ConeUp", "ConnectedIssues",
				"CreateRequest" };
		for (int i = 0; i < shapeNames.length; i++) {
			currentNode.setShape(Shape.fromId(shapeNames[i]));
			nodeList.addNode(new ShapeNode(currentNode), shapeNames[i]);
		}

		nodeListViewScroll = new JScrollPane(nodeList);
		nodeListViewScroll.setVisible(true);

		rulerPanel.add(zoomer);
		rulerPanel.add(ruler);

		mainPanel.add(rulerPanel, BorderLayout.CENTER);
		mainPanel.add(nodeListViewScroll, BorderLayout.EAST);

		mainPanel.addHierarchyBoundsListener(new HierarchyBoundsListener() {
			@Override
			public void ancestorMoved(HierarchyEvent e) {}

			@Override
			public void ancestorResized(HierarchyEvent e) {
				// Width left of the palette minus a margin; for example a 1044-pixel main panel
				// with a 110-pixel list gives the ruler panel 916 and the ruler 917 pixels.
				int nlw = nodeList.getWidth();

				rulerPanel
						.setBounds(0, 0, mainPanel.getWidth() - nlw - 18, mainPanel.getHeight());

				ruler.setBounds(0, 0, mainPanel.getWidth() - nlw - 17, mainPanel.getHeight());
				ruler.revalidate();
				ruler.repaint();

				overview.revalidate();
				overview.repaint();
			}
		});

		addWindowStateListener(new WindowStateListener() {
			// Same sizing as ancestorResized, applied when the window state changes, such as on
			// maximising.
			public void windowStateChanged(WindowEvent e) {
				int nlw = nodeList.getWidth();
				rulerPanel.setBounds(0, 0, mainPanel.getWidth() - nlw - 18,
						mainPanel.getHeight());
				ruler.setBounds(0, 0, mainPanel.getWidth() - nlw - 17,
						mainPanel.getHeight());
				ruler.revalidate();
				ruler.repaint();
				overview.revalidate();
				overview.repaint();
			}
		});

		add(mainPanel);
	}

	/**
	 * Fit-all scales the whole diagram into the 300-pixel window, and setLocation(1065, 0) places
	 * it just right of the 1060-pixel main frame.
	 */
	public void createOverview() {
		overview = new Overview();
		overview.setDiagramView(view);
		overview.setFitAll(true);
		overview.setBackgroundColor(new Color(170, 170, 200));
		JPanel overviewPanel = new JPanel();
		overviewPanel.setLayout(new GridLayout(1, 1));
		overviewPanel.add(overview);
		
		JFrame overviewFrame = new JFrame("Overview");
		overviewFrame.add(overviewPanel);
		overviewFrame.setVisible(true);
		overviewFrame.setSize(300, 300);
		overviewFrame.setLocation(1065, 0);
		overviewFrame.setAlwaysOnTop(true);
	}

	/**
	 * EXIT_ON_CLOSE makes closing the main frame end the process, which also closes the overview
	 * window.
	 */
	public static void main(String[] args) {
		Controls c = new Controls();
		c.setVisible(true);
		c.createOverview();
		c.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	
}
