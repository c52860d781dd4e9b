/*
 * A Swing window that shows one shared Diagram in a scrollable DiagramView, with a parameter panel
 * and a read-only description below it. The Layout button reads the nine text fields, copies them
 * into a fresh AnnealLayout, arranges the diagram in place and refits its bounds. Load, Save,
 * Import XML and Export XML each pick a path with a JFileChooser, act on that same diagram object,
 * and report failures in a message dialog. initFrame must run before anything else: it creates
 * every component, fills the fields with the library's defaults, lays the window out and finally
 * loads sample.jd.
 */
import com.mindfusion.diagramming.AnnealLayout;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * A frame for AnnealingLayout (Simulated Annealing Layout) sample.
 * This program demonstrates the arrangement of a directed graphs using the algorithm of Simulated Annealing Layout. 
 * Features covered in this sample: AnnealLayout, e.g. Arrangement of a diagram.
 */
public class AnnealLayoutFrame extends JFrame{
	
	/**
	 * A DiagramView for diagram view area.
	 */
	private DiagramView diagramView;
	
	/**
	 * Diagram object with directed graphs in it.
	 */
	private Diagram diagram;
	
    /** Control buttons for layout, loading, saving, importing and exporting. */
    private JButton layoutBtn, loadBtn, saveBtn, importBtn, exportBtn;
    
    /** A text area for displaying info about the layout. Also scroll pane is created for it.*/
    private JTextArea textTxA;
    
    /** A scroll pane for felxible view of text area decription.*/
    private JScrollPane textScrP;
    
    /**
     * Wraps diagramView. It spans the full width of the window and ends 130 pixels above the
     * bottom, leaving a strip for the panel and the description.
     */
    private JScrollPane diagViewScrP;
    
    /**
     * Uses a null layout, so every child is placed only by the absolute bounds set in initFrame.
     */
    private JPanel optionPnl;
    /**
     * Labels for the parameter fields, in a left column at x=110 and a right column at x=315.
     */
    private JLabel iterationLb, stageLb, initialLb, tempScaleLb,
    				arrowLengthFactorLb, crossingArrowsCostLb, distributionFactorLb,
    				nodeArrowDistFactorLb, boundaryFactorLb;
    /**
     * Parameter inputs read by applyLayout. The first two are parsed as int and the rest as
     * double; initFrame fills them from a default AnnealLayout.
     */
    private JTextField iterationTxF, stageTxF, initialTxF, tempScaleTxF,
		arrowLengthFactorTxF, crossingArrowsCostTxF, distributionFactorTxF,
		nodeArrowDistFactorTxF, boundaryFactorTxF;
    
    /**
     * Shown read-only in textTxA.
     */
    private String infoLayout = "The AnnealLayout class implements a Simulated Annealing " +
	"graph layout algorithm that can be used to arrange JDiagram diagrams. " +
	"Simulated Annealing is a general-purpose optimization method used to " +
	"solve large-scale combinatorial problems by simulating the process of " +
	"heating and cooling of metal to achieve freedom from defects. Finding a " +
	"nice arrangement of a graph is a combinatorial problem that can be reduced " +
	"to assigning costs to graph configurations and finding the minimum cost configuration. " +
	"In that case, a cost is assigned to a graph configuration by evaluating " +
	"different aesthetic criteria such as distance between nodes, length of " +
	"arrows and the number of arrow crossings.";
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates new frame for a sample.
	 */
	public AnnealLayoutFrame(){
		// initFrame builds the whole UI here, so the frame is complete before main makes it
		// visible.
		super("MindFusion.Diagramming Sample: Annealing Layout");
		initFrame();
	}
	
	/**
	 * Applies layout algorithm to diagram.
	 */
	public void applyLayout(){
		// These need no initial values: every path that reaches the setters has assigned them,
		// because the catch block returns.
		int initIter, initStages;
		double initTemp, initTempScale, arrowLengthFactor,
			crossingArrowsCost, distributionFactor, nodeArrowDistFactor, boundaryFactor;
		// Holds the text of the field being parsed, so the dialog names the bad input. For
		// example, "abc" in the Stages field shows "Error! Incorrect input: abc" and no layout
		// runs.
		String errorValue="";
		try{
			errorValue = iterationTxF.getText();
			// Integer.valueOf rejects decimals and surrounding spaces, so "100.0" or " 5" fails
			// here, while Double.valueOf below accepts "1e3" and trims spaces.
			initIter = Integer.valueOf(errorValue);
			
			errorValue = stageTxF.getText();
			initStages = Integer.valueOf(errorValue);
			
			errorValue = initialTxF.getText();
			initTemp =  Double.valueOf(errorValue);
			
			errorValue = tempScaleTxF.getText();
			initTempScale =  Double.valueOf(errorValue);
			
			errorValue = arrowLengthFactorTxF.getText();
			arrowLengthFactor =  Double.valueOf(errorValue);
			
			errorValue = crossingArrowsCostTxF.getText();
			crossingArrowsCost =  Double.valueOf(errorValue);
			
			errorValue = distributionFactorTxF.getText();
			distributionFactor =  Double.valueOf(errorValue);
			
			errorValue = nodeArrowDistFactorTxF.getText();
			nodeArrowDistFactor =  Double.valueOf(errorValue);
			
			errorValue = boundaryFactorTxF.getText();
			boundaryFactor =  Double.valueOf(errorValue);
		}catch(NumberFormatException exp){
			JOptionPane.showMessageDialog(this, "Error! Incorrect input: "+errorValue);
			// Leaves the diagram untouched. The AnnealLayout is created only after every field has
			// parsed, so no partly applied settings exist.
			return;
		}
		// A new layout on each click means only the current field values are used, with nothing
		// carried over from an earlier run.
		AnnealLayout layout = new AnnealLayout();
		
		layout.setIterationsPerStage(initIter);
		layout.setStages(initStages);
		layout.setInitialTemperature(initTemp);
		layout.setTemperatureScale(initTempScale);
		layout.setLinkLengthFactor(arrowLengthFactor);
		layout.setCrossingLinksCost(crossingArrowsCost);
		layout.setDistributionFactor(distributionFactor);
		layout.setNodeLinkDistFactor(nodeArrowDistFactor);
		layout.setBoundaryFactor(boundaryFactor);
		// this parameters are fixed
		layout.setPrecision(0.995);
		// Like the precision above, this value has no field in the panel.
		layout.setNodeLinkCrossingCost(200000);
		
		// Moves the nodes of the shared diagram in place. Because the call comes from a button
		// listener on the Swing event thread, the window does not respond until arrange returns.
		layout.arrange(diagram);
		
		// Refits the diagram bounds around the moved items, passing 10, in place of the 350×220
		// bounds set at startup, so the scroll area follows the new arrangement.
		diagram.resizeToFitItems(10);
	}
	
	/**
	 * Applies Load handler to Load button. 
	 */
	public void onLoadBtn(){
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
			try {
				// Loads into the existing Diagram object, so diagramView needs no rebinding.
				diagram.loadFrom(chooser.getSelectedFile().getAbsolutePath());
			} catch (FileNotFoundException exp) {
				JOptionPane.showMessageDialog(this, exp.getMessage());
			} catch (IOException exp) {
				JOptionPane.showMessageDialog(this, exp.getMessage());
			}
		}
	}
	
	/**
	 * Applies Save handler to Save button.
	 */
	public void onSaveBtn(){
		JFileChooser chooser = new JFileChooser();
		// There are no braces: the try statement below is the whole body of this if.
		if (chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION) 
			try {
				// Writes to the chosen path exactly as given. No extension is added here.
				diagram.saveTo(chooser.getSelectedFile().getAbsolutePath());
			} catch (FileNotFoundException exp) {
				JOptionPane.showMessageDialog(this, exp.getMessage());
			} catch (IOException exp) {
				JOptionPane.showMessageDialog(this, exp.getMessage());
			}
	}
	
	/**
	 * Applies Import handler to Import button. 
	 */
	public void onImportBtn(){
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Import");
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
			try{
				// Uses the XML reader rather than Load's loadFrom. Any Exception it throws ends up
				// in the dialog.
				diagram.loadFromXml(chooser.getSelectedFile().getAbsolutePath());
			}catch(Exception e){JOptionPane.showMessageDialog(this, e.getMessage());}
		}
	}
	
	/**
	 * Applies Export handler to Export button. 
	 */
	public void onExportBtn(){
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export");
		if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
			try{
				// The XML counterpart of Save, so an exported file is meant for Import XML rather
				// than Load.
				diagram.saveToXml(chooser.getSelectedFile().getAbsolutePath());
			}catch(Exception e){JOptionPane.showMessageDialog(this, e.getMessage());}
		}
	}
	
	/**
	 * Creates interface programmatically.
	 */
	private void initFrame(){
		// Main window setings
		this.setSize(800, 600);
	    // The window opens maximized. The 800×600 size set above only applies once it is
	    // un-maximized.
	    this.setExtendedState(MAXIMIZED_BOTH);
	    
	    // Diagram view that contains Diagram object
	    diagram = new Diagram();
	    diagramView = new DiagramView();
	    diagramView.setDiagram(diagram);
	    // The scroll pane lets a diagram larger than the visible area be scrolled.
	    diagViewScrP = new JScrollPane(diagramView);
	    
	    // Buttons
	    layoutBtn = new JButton();
	    loadBtn = new JButton();
	    saveBtn = new JButton();
	    importBtn = new JButton();
	    exportBtn = new JButton();
	    
	    // Text area & scrolling
	    textTxA = new JTextArea();
    	textScrP = new JScrollPane(textTxA);
    	
    	//Parameters panel and tags
    	optionPnl = new JPanel();
    	iterationLb = new JLabel();
    	stageLb = new JLabel();
    	initialLb = new JLabel();
    	tempScaleLb = new JLabel();
    	arrowLengthFactorLb = new JLabel();
    	crossingArrowsCostLb = new JLabel();
    	distributionFactorLb = new JLabel();
    	nodeArrowDistFactorLb = new JLabel();
    	boundaryFactorLb = new JLabel();
    	
    	//Parameters input fields
    	iterationTxF = new JTextField();
    	stageTxF = new JTextField();
    	initialTxF = new JTextField();
    	tempScaleTxF = new JTextField();
    	arrowLengthFactorTxF = new JTextField();
    	crossingArrowsCostTxF = new JTextField();
    	distributionFactorTxF = new JTextField();
    	nodeArrowDistFactorTxF= new JTextField();
    	boundaryFactorTxF= new JTextField();
	    
		// Creating initial diagram
		diagram.setBackBrush(new SolidBrush(new Color(242, 242, 242)));
		diagram.getShapeNodeStyle().setBrush(new GradientBrush(Color.white, new Color(135, 206, 250), 5));
		// Applies to nodes created after this call.
		diagram.setDefaultShape(Shape.fromId("Ellipse"));
    	// The startup bounds. applyLayout later replaces them with bounds fitted to the items.
    	diagram.setBounds(new Rectangle2D.Float(0, 0, 350, 220));
	    
	    // Setting up buttons
	    layoutBtn.setName("layoutBtn");
	    layoutBtn.setText("Layout");
	    // The buttons form a column at x=5, each 100×20 and 25 pixels apart (y = 5, 30, 55, 80,
	    // 105).
	    layoutBtn.setBounds(5, 5, 100, 20);
    	// Each listener only forwards to a public handler method, so the handlers can also be
    	// called directly.
    	layoutBtn.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		applyLayout();
	    	}
	    });
	    
	    loadBtn.setName("loadBtn");
	    loadBtn.setText("Load");
	    loadBtn.setBounds(5, 30, 100, 20);
	    loadBtn.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		onLoadBtn();
	    	}
	    });
	    
	    saveBtn.setName("saveBtn");
	    saveBtn.setText("Save");
	    saveBtn.setBounds(5, 55, 100, 20);
	    saveBtn.addActionListener(new ActionListener(){
	    	public void actionPerformed(ActionEvent e){
	    		onSaveBtn();
	    	}
	    });
	    
	    importBtn.setName("importBtn");
	    importBtn.setText("Import XML");
	    importBtn.setBounds(5, 80, 100, 20);
	    importBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onImportBtn();
			}
		});
	    
	    exportBtn.setName("exportBtn");
	    exportBtn.setText("Export XML");
	    exportBtn.setBounds(5, 105, 100, 20);
	    exportBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onExportBtn();
			}
		});
	    
	    // Configuring parameters panel
	    optionPnl.setName("optionPnl");
	    // With no layout manager, the setBounds values are used as-is. A child without bounds
	    // would have zero size and stay invisible.
	    optionPnl.setLayout(null);
	    optionPnl.setBackground(Color.white);
	    // Adding order only sets the stacking order. Positions come from each component's bounds.
	    optionPnl.add(layoutBtn);
	    optionPnl.add(loadBtn);
	    optionPnl.add(saveBtn);
	    optionPnl.add(importBtn);
	    optionPnl.add(exportBtn);
	    optionPnl.add(iterationLb);
	    optionPnl.add(stageLb);
	    optionPnl.add(initialLb);
	    optionPnl.add(tempScaleLb);
	    optionPnl.add(arrowLengthFactorLb);
	    optionPnl.add(crossingArrowsCostLb);
	    optionPnl.add(distributionFactorLb);
	    optionPnl.add(nodeArrowDistFactorLb);
	    optionPnl.add(boundaryFactorLb);
	    
	    optionPnl.add(iterationTxF);
	    optionPnl.add(stageTxF);
	    optionPnl.add(initialTxF);
	    optionPnl.add(tempScaleTxF);
	    optionPnl.add(arrowLengthFactorTxF);
	    optionPnl.add(crossingArrowsCostTxF);
	    optionPnl.add(distributionFactorTxF);
	    optionPnl.add(nodeArrowDistFactorTxF);
	    optionPnl.add(boundaryFactorTxF);
	    
	    //Labels
	    iterationLb.setName("iterationLb");
	    iterationLb.setText("Iterations Per Stage");
	    // Columns: buttons 5–105, left labels 110–230, left fields 235–295, right labels 315–450,
	    // right fields 455–515. All fit inside the 525-pixel panel width fixed by the SpringLayout
	    // below.
	    iterationLb.setBounds(110, 5, 120, 20);
	    stageLb.setName("stageLb");
	    stageLb.setText("Stages");
	    stageLb.setBounds(110, 30, 120, 20);
	    initialLb.setName("initialLb");
	    initialLb.setText("Initial Temperature");
	    initialLb.setBounds(110, 55, 120, 20);
	    tempScaleLb.setName("tempScaleLb");
	    tempScaleLb.setText("Temperature Scale");
	    tempScaleLb.setBounds(110, 80, 120, 20);
	    arrowLengthFactorLb.setName("arrowLengthFactorLb");
	    arrowLengthFactorLb.setText("Arrow Length Factor");
	    arrowLengthFactorLb.setBounds(315, 5, 135, 20);
	    crossingArrowsCostLb.setName("crossingArrowsCostLb");
	    crossingArrowsCostLb.setText("Crossing Arrows Cost");
	    crossingArrowsCostLb.setBounds(315, 30, 135, 20);
	    distributionFactorLb.setName("distributionFactorLb");
	    distributionFactorLb.setText("Distribution Factor");
	    distributionFactorLb.setBounds(315, 55, 135, 20);
	    nodeArrowDistFactorLb.setName("nodeArrowDistFactorLb");
	    nodeArrowDistFactorLb.setText("Node Arrow Dist Factor");
	    nodeArrowDistFactorLb.setBounds(315, 80, 135, 20);
	    boundaryFactorLb.setName("boundaryFactorLb");
	    boundaryFactorLb.setText("Boundary Factor");
	    boundaryFactorLb.setBounds(315, 105, 135, 20);
	    
	    //Input fields
	    AnnealLayout defaultLayout = new AnnealLayout();
	    iterationTxF.setName("iterationTxF");
	    iterationTxF.setText(String.valueOf(defaultLayout.getIterationsPerStage()));
	    iterationTxF.setBounds(235, 5, 60, 20);	    
	    stageTxF.setName("stageTxF");
	    stageTxF.setText(String.valueOf(defaultLayout.getStages()));
	    stageTxF.setBounds(235, 30, 60, 20);
	    initialTxF.setName("initialTxF");
	    // Double values are shown in a form such as "1.0", which Double.valueOf in applyLayout
	    // parses back unchanged.
	    initialTxF.setText(String.valueOf(defaultLayout.getInitialTemperature()));
	    initialTxF.setBounds(235, 55, 60, 20);
	    tempScaleTxF.setName("tempScaleTxF");
	    tempScaleTxF.setText(String.valueOf(defaultLayout.getTemperatureScale()));
	    tempScaleTxF.setBounds(235, 80, 60, 20);
	    arrowLengthFactorTxF.setName("arrowLengthFactorTxF");
	    arrowLengthFactorTxF.setText(String.valueOf(defaultLayout.getLinkLengthFactor()));
	    arrowLengthFactorTxF.setBounds(455, 5, 60, 20);
	    crossingArrowsCostTxF.setName("crossingArrowsCostTxF");
	    crossingArrowsCostTxF.setText(String.valueOf(defaultLayout.getCrossingLinksCost()));
	    crossingArrowsCostTxF.setBounds(455, 30, 60, 20);
	    distributionFactorTxF.setName("distributionFactorTxF");
	    distributionFactorTxF.setText(String.valueOf(defaultLayout.getDistributionFactor()));
	    distributionFactorTxF.setBounds(455, 55, 60, 20);
	    nodeArrowDistFactorTxF.setName("nodeArrowDistFactorTxF");
	    nodeArrowDistFactorTxF.setText(String.valueOf(defaultLayout.getNodeLinkDistFactor()));
	    nodeArrowDistFactorTxF.setBounds(455, 80, 60, 20);
	    boundaryFactorTxF.setName("boundaryFactorTxF");
	    boundaryFactorTxF.setText(String.valueOf(defaultLayout.getBoundaryFactor()));
	    boundaryFactorTxF.setBounds(455, 105, 60, 20);
	    
	    
	    // Setting up text area
	    textTxA.setName("textTxA");
	    // The description is display-only and wraps at word boundaries.
	    textTxA.setEditable(false);
	    textTxA.setText(infoLayout);
    	textTxA.setLineWrap(true);
    	textTxA.setWrapStyleWord(true);
    	
	    // Setting layout of main components
	    Container cp = getContentPane();
    	// All three areas are added first and then positioned by the SpringLayout constraints.
    	cp.add(diagViewScrP);
    	cp.add(optionPnl);
    	cp.add(textScrP);
	    SpringLayout layout = new SpringLayout();
		// The view's top edge is left unconstrained, so it sits at y=0.
		layout.putConstraint(SpringLayout.EAST, diagViewScrP, 0, SpringLayout.EAST, cp);
		layout.putConstraint(SpringLayout.WEST, diagViewScrP, 0, SpringLayout.WEST, cp);
		// Ties the container's bottom to 130 pixels below the view, so the view's height is
		// whatever the window leaves after that strip.
		layout.putConstraint(SpringLayout.SOUTH, cp, 130, SpringLayout.SOUTH, diagViewScrP);
		
		layout.putConstraint(SpringLayout.SOUTH, optionPnl, 0, SpringLayout.SOUTH, cp);  
		layout.putConstraint(SpringLayout.NORTH, optionPnl, 0, SpringLayout.SOUTH, diagViewScrP);
		// The panel occupies a fixed 525-pixel-wide column at the left of the strip.
		layout.putConstraint(SpringLayout.EAST, optionPnl, 525, SpringLayout.WEST, cp);
		layout.putConstraint(SpringLayout.WEST, optionPnl, 0, SpringLayout.WEST, cp);
		
		layout.putConstraint(SpringLayout.EAST, textScrP, 0, SpringLayout.EAST, cp);
		layout.putConstraint(SpringLayout.SOUTH, textScrP, 0, SpringLayout.SOUTH, cp);  
		// The description fills the rest of the strip, from 525 pixels to the right edge, matching
		// the panel's width.
		layout.putConstraint(SpringLayout.WEST, textScrP, 525, SpringLayout.WEST, cp);
		layout.putConstraint(SpringLayout.NORTH, textScrP, 0, SpringLayout.SOUTH, diagViewScrP);
		// The constraints are stored in the layout object, so installing it after putConstraint is
		// fine.
		cp.setLayout(layout);
		
		// A JFrame only hides on close by default. Without this listener the JVM would keep
		// running after the window closes.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				System.exit(0); 
			};
		});
		
		try {
			// The relative path resolves against the working directory. If the file is missing,
			// the dialog appears before the frame is shown and the app continues with an empty
			// diagram.
			this.diagram.loadFrom("sample.jd");
		} catch (FileNotFoundException exp) {
			JOptionPane.showMessageDialog(this, exp.getMessage());
		} catch (IOException exp) {
			JOptionPane.showMessageDialog(this, exp.getMessage());
		}
		
	}

	public static void main(String[] args) {
		// The constructor finishes all setup, and this call then shows the maximized window.
		new AnnealLayoutFrame().setVisible(true);
	}
}
