/*
 * Builds a window that demonstrates anchor-point patterns on diagram nodes. The constructor must
 * call initFrame first, because it creates the Diagram and view that initDiagram then styles and
 * populates. initDiagram defines two custom patterns, creates six sample nodes and one link, and
 * registers a listener. That listener gives each newly created node a pattern based on the default
 * shape chosen with the radio buttons, and paints a small icon when anchor points are drawn. The
 * Load, Save and Print Preview buttons pass the diagram to the library's file and printing calls,
 * and any error is shown in a message box.
 */
import com.mindfusion.diagramming.AeroEffect;
import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.AnchorPoint;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.DrawAnchorPointEvent;
import com.mindfusion.diagramming.GlassEffect;
import com.mindfusion.diagramming.LinkShape;
import com.mindfusion.diagramming.MarkStyle;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.SnapToAnchor;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

public class AnchorsFrame extends JFrame 
{
	/**
	 * Created in initFrame; initDiagram and every button listener rely on it being non-null.
	 */
	Diagram diagram;
	DiagramView diagView;
	/**
	 * Both patterns are read by the sample nodes and by the nodeCreated handler, so nodes share
	 * the same pattern objects.
	 */
	AnchorPattern apat1;
	AnchorPattern apat2;
	/**
	 * Set once in initDiagram, before the frame is shown; the Decision radio button reads it when
	 * clicked.
	 */
	Shape decisionShape;
	JTextArea txtArea;
	JLabel label2;
	JRadioButton rButNode;
	JRadioButton rButDec;
	JButton butLoad;
	JButton butSave;
	JButton butPrinPreview;
	JScrollPane scrPane;
	ButtonGroup grpButton;
	JFileChooser _fileDialog;
	JFrame dialogFrame;
	/**
	 * Stays null if the image cannot be read; drawAnchorPoint then skips decoration.
	 */
	Image icon;
	
	private static final long serialVersionUID = 1L;
	
	public AnchorsFrame() 
	{
		// Order matters: initDiagram dereferences the diagram that initFrame creates.
		initFrame();
		initDiagram();
	}
	
	private void initDiagram()
	{
		diagram.setSnapToAnchor(SnapToAnchor.OnCreateOrModify);//определяем реакцию линии на объект при пересечении
		// Routed links are laid out around nodes instead of crossing them.
		diagram.setRouteLinks(true);
		diagram.getNodeEffects().add(new GlassEffect());
		diagram.getNodeEffects().add(new AeroEffect());
		diagram.getShapeNodeStyle().setBrush(new GradientBrush(
				Color.lightGray, new Color(0, 222, 209), 30));
		
		diagram.getDiagramStyle().setShadowBrush(new 
				SolidBrush(new Color(190, 190, 190, 150)));

		// Anchor coordinates run from 0 to 100 across the node's bounds, so these four points are
		// the top, right, bottom and left midpoints. The two flags allow incoming and outgoing
		// links, both true here.
		apat1 =
			new AnchorPattern
			(
				new AnchorPoint[]
				{
					new AnchorPoint(50, 0, true, true),
					new AnchorPoint(100, 50, true, true),
					new AnchorPoint(50, 100, true, true),
					new AnchorPoint(0, 50, true, true)
				}, 
				"rhombus1"
			);
		
		// North points accept only incoming links and south points only outgoing ones, per the
		// flag pairs. The single west point accepts both.
		apat2 =
				new AnchorPattern
				(
					new AnchorPoint[]
					{
						/*north*/				
							new AnchorPoint(0, 0, true, false, MarkStyle.Circle, Color.blue),
							new AnchorPoint(50, 0, true, false, MarkStyle.Circle, Color.blue),
							new AnchorPoint(100, 0, true, false, MarkStyle.Circle, Color.red),
							
						/*south*/
							new AnchorPoint(0, 100, false, true, MarkStyle.Rectangle),
							new AnchorPoint(50, 100, false, true, MarkStyle.Rectangle),
							new AnchorPoint(100, 100, false, true, MarkStyle.Rectangle),
							
						/*west*/
							new AnchorPoint(0, 50, true, true, MarkStyle.Custom),
					}, 
					"rhombus2"
				);
			
		// One lookup shared by both decision nodes and the radio button, so the identity
		// comparison in nodeCreated sees the same object.
		decisionShape = Shape.fromId("Decision");

		//start, end and process nodes
		
		final ShapeNode pb1 = diagram.getFactory().createShapeNode(10, 7, 25, 18);
		pb1.setShape(Shape.fromId("Ellipse"));
		pb1.setText("Start");
		pb1.setAnchorPattern(apat1);

		ShapeNode pb2 = diagram.getFactory().createShapeNode(20, 75, 25, 18);
		pb2.setText("node 1");
		pb2.setAnchorPattern(apat2);
		
		ShapeNode pb3 = diagram.getFactory().createShapeNode(70, 70, 25, 18);
		pb3.setText("node 2");
		pb3.setAnchorPattern(apat2);

		ShapeNode pb4 = diagram.getFactory().createShapeNode(80, 100, 25, 18);
		pb4.setShape(Shape.fromId("Ellipse"));
		pb4.setText("End");
		pb4.setAnchorPattern(apat1);

		//decision nodes, linked to each other
		
		ShapeNode decb1 = diagram.getFactory().createShapeNode(20, 35, 30, 20);
		decb1.setText("check 1");
		decb1.setShape(decisionShape);
		// Built-in patterns are fetched by id, unlike the two custom patterns, which are
		// referenced directly.
		decb1.setAnchorPattern(AnchorPattern.fromId("Decision1In3Out"));

		ShapeNode decb2 = diagram.getFactory().createShapeNode(70, 30, 30, 20);
		decb2.setShape(Shape.fromId("rhombusDef"));
		decb2.setText("check 2");
		decb2.setShape(decisionShape);
		decb2.setAnchorPattern(AnchorPattern.fromId("Decision2In2Out"));
		
		// Both ends of this link attach to anchors allowed by the two decision patterns.
		diagram.getFactory().createDiagramLink(decb1, decb2);

		try 
		{ 
			// The resource path is resolved relative to this class, which lives in the default
			// package.
			icon = ImageIO.read(AnchorsFrame.class.getResource("Icons//icon.png"));
		} 
		catch (IOException e1) 
		{
			
			e1.printStackTrace();
		}
	    
		//diagram listener for handling specific diagram events
		diagram.addDiagramListener(new DiagramAdapter()
		{	
			//assigning anchor patterns on specific shape nodes
			public void nodeCreated(NodeEvent e)
			{
				// The cast assumes every created node is a ShapeNode; any other node type would
				// throw ClassCastException.
				ShapeNode node = (ShapeNode)e.getNode();
				
				// This is an identity check. After clicking Node, the default shape is exactly the
				// Rectangle object, so apat2 is applied. After clicking Decision it is
				// decisionShape, which falls to the else branch.
				if (diagram.getDefaultShape() == Shape.fromId("Rectangle"))
					node.setAnchorPattern(apat2);
				else
					node.setAnchorPattern(AnchorPattern.fromId("Decision1In3Out"));
			}
			
			//decorating default anchor points
			public void drawAnchorPoint(DrawAnchorPointEvent e)
			{
				if (icon != null)
				{
					// Shifting by 2 in each direction centres the 4 by 4 image on the anchor
					// location.
					Point2D imgPos = e.getLocation();
					imgPos.setLocation(imgPos.getX() - 2, imgPos.getY() - 2);
					e.getGraphics().drawImage(icon, (int)imgPos.getX(), 
							                     (int)imgPos.getY(), 4, 4, null);
				}
			}
		});
	}
	
	private void initFrame()
	{
		setTitle("MindFusion.Diagramming Sample: Anchor Points");
		setSize(new Dimension(784, 580));

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationByPlatform(true);
		
		diagram = new Diagram();
		
		// The view renders the diagram and is later placed inside the scroll pane.
		diagView = new DiagramView(diagram);
		
		txtArea = new JTextArea();
		label2 = new JLabel();
		rButNode = new JRadioButton();
		rButDec = new JRadioButton();
		butLoad = new JButton();
		butSave = new JButton();
		butPrinPreview = new JButton();
		scrPane = new JScrollPane(diagView);
		grpButton = new ButtonGroup();
		_fileDialog = new JFileChooser();
	
		diagram.setBackBrush(new SolidBrush(new Color(224, 224, 224)));
		// With the cascading link shape and three segments, new links are drawn as three
		// orthogonal pieces.
		diagram.setLinkShape(LinkShape.Cascading);
		diagram.setFont(new Font("Arial", Font.PLAIN, 4));
		diagram.setLinkSegments(3);
		
		txtArea.setBackground(Color.white);
		txtArea.setName("label1");
		txtArea.setText("This sample shows how to define custom anchor-point patterns and assign " +
				"them to boxes. There are also several predefines anchor patterns to choose " +
				"from. One of them, DecisionBox, is used with the decision boxes in the sample " +
				"diagram on the left. Link several boxes with arrows to get an idea how anchor " +
				"points work.");
		txtArea.setEditable(false);
		txtArea.setAutoscrolls(false);
		txtArea.setLineWrap(true);
		txtArea.setWrapStyleWord(true);
		txtArea.setSize(155, 150);
		
		label2.setName("label1");
		label2.setSize(96, 16);
		label2.setText("Box shape");
	
		rButNode.setName("rButNode");
		rButNode.setText("Node");
		// Selecting the button here fires no action event, so the diagram's default shape is left
		// as the library sets it until a radio button is clicked.
		rButNode.setSelected(true);
		rButNode.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				diagram.setDefaultShape(Shape.fromId("Rectangle"));
			}
		});
		
		rButDec.setName("rButDec");
		rButDec.setText("Decision");
		rButDec.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				diagram.setDefaultShape(decisionShape);
			}
		});
		
		// The group makes Node and Decision mutually exclusive.
		grpButton.add(rButNode);
		grpButton.add(rButDec);
		
		butLoad.setName("butLoad");
		butLoad.setText("Load");
		butLoad.setPreferredSize(new Dimension(115, 25));
		butLoad.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e)
			{
				// Any other result, such as cancelling the dialog, leaves the diagram untouched.
				if (_fileDialog.showOpenDialog(AnchorsFrame.this) == JFileChooser.APPROVE_OPTION)
				{
					try 
					{
						diagram.loadFrom(_fileDialog.getSelectedFile().getAbsolutePath());
					} 
					catch (Exception exp) 
					{
						// Any exception from loading is reported only by its message.
						JOptionPane.showMessageDialog(AnchorsFrame.this, exp.getMessage());
					}
				}
			}
		});
		
		butSave.setName("butSave");
		butSave.setText("Save");
		butSave.setPreferredSize(new Dimension(115, 25));
		butSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				if (_fileDialog.showSaveDialog(AnchorsFrame.this) == JFileChooser.APPROVE_OPTION)
				{
					try 
					{
						 diagram.saveTo(_fileDialog.getSelectedFile().getAbsolutePath());
					}
					catch (FileNotFoundException exp) 
					{
						JOptionPane.showMessageDialog(AnchorsFrame.this, exp.getMessage());
					}
					catch (IOException exp) 
					{
						JOptionPane.showMessageDialog(AnchorsFrame.this, exp.getMessage());
					}
				}
			}
		});
		
		butPrinPreview.setName("butPrinPreview");
		butPrinPreview.setText("Print Preview");
		butPrinPreview.setPreferredSize(new Dimension(115, 25));
		butPrinPreview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Enabling effects makes the glass and aero node effects appear in the preview.
				diagView.getPrintOptions().setEnableEffects(true);
				diagView.printPreview();
			}
		});
		
		scrPane.setName("spFcxScroll");
		scrPane.setSize(new Dimension());
		scrPane.setAutoscrolls(true);
	
		JPanel fcxPanel = new JPanel();
		fcxPanel.setLayout(new BoxLayout(fcxPanel, BoxLayout.Y_AXIS));
		
		fcxPanel.add(scrPane);
		
		JPanel txtPanel = new JPanel();
		txtPanel.setLayout(new BoxLayout(txtPanel, BoxLayout.Y_AXIS));
		txtPanel.add(txtArea);
	    txtPanel.setSize(200, 200);
	    
		JPanel compPanel = new JPanel();
		// Three rows, for the caption and the two radio buttons.
		compPanel.setLayout(new GridLayout(3, 1));
		compPanel.setPreferredSize(new Dimension(130, 80));
		
		compPanel.add(label2);
		compPanel.add(rButNode);
		compPanel.add(rButDec);
	
		Container cp = getContentPane();
		
		cp.add(fcxPanel);
		cp.add(txtPanel);
		cp.add(compPanel);
		cp.add(butLoad);
		cp.add(butSave);
		cp.add(butPrinPreview);
		
		// The right-hand column is pinned to the content pane's east edge. The pane's east edge
		// sits 165 pixels right of the diagram panel, and its other three edges coincide with that
		// panel, so the diagram stretches with the window.
		SpringLayout sprLayout = new SpringLayout();
		sprLayout.putConstraint(SpringLayout.EAST, txtPanel, -5, SpringLayout.EAST, cp);
		sprLayout.putConstraint(SpringLayout.NORTH, txtPanel, 5, SpringLayout.NORTH, cp);
		
		sprLayout.putConstraint(SpringLayout.EAST, compPanel, -5, SpringLayout.EAST, cp);
		sprLayout.putConstraint(SpringLayout.NORTH, compPanel, 245, SpringLayout.NORTH, cp);
		
		sprLayout.putConstraint(SpringLayout.EAST, cp, 165, SpringLayout.EAST, fcxPanel);
		sprLayout.putConstraint(SpringLayout.WEST, cp, 0, SpringLayout.WEST, fcxPanel);
		sprLayout.putConstraint(SpringLayout.NORTH, cp, 0, SpringLayout.NORTH, fcxPanel);
		sprLayout.putConstraint(SpringLayout.SOUTH, cp, 0, SpringLayout.SOUTH, fcxPanel);
		
		// Buttons use fixed top offsets: Print Preview at 360, Load at 400 and Save at 440 pixels
		// from the top.
		sprLayout.putConstraint(SpringLayout.NORTH, butLoad, 400, SpringLayout.NORTH, cp);
		sprLayout.putConstraint(SpringLayout.EAST, butLoad, -20, SpringLayout.EAST, cp);
		
		sprLayout.putConstraint(SpringLayout.NORTH, butSave, 440, SpringLayout.NORTH, cp);
		sprLayout.putConstraint(SpringLayout.EAST, butSave, -20, SpringLayout.EAST, cp);
		
		sprLayout.putConstraint(SpringLayout.NORTH, butPrinPreview, 360, SpringLayout.NORTH, cp);
		sprLayout.putConstraint(SpringLayout.EAST, butPrinPreview, -20, SpringLayout.EAST, cp);
		
		cp.setLayout(sprLayout);
		
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Ends the process when the window closes, as EXIT_ON_CLOSE also does.
				System.exit(0);
			}
		});
	}

	public static void main(String[] args)
	{
		new AnchorsFrame().setVisible(true);
	}
}
