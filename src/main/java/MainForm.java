/*
 * Builds the Swing window of a circuit editor around a MindFusion diagram, with a toolbox of
 * component templates on the left, the diagram in the centre, and a property panel with a Simulate
 * button on the right. When a toolbox template is dropped, the diagram listener replaces the
 * node's tag with a new ComponentData subtype that carries the next id from idCounter. The same
 * listener vetoes resizing and rebuilds the property panel on every selection change, and edits in
 * that panel write into the selected component's property array. CircuitSimulator's running flag
 * blocks rotation, clearing, id assignment and edits, and Save and Load stop a running simulation
 * before DataManager reads or writes a JSON file.
 */
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramItemList;
import com.mindfusion.diagramming.DiagramLinkStyle;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.NodeListView;
import com.mindfusion.diagramming.NodeValidationEvent;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.drawing.SolidBrush;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainForm extends JFrame 
{
    private List<ComponentData> componentInstances = new ArrayList<>();
    /**
     * The value is the last id handed out: nodeCreated increments it before reading it, so at 5
     * the next dropped component gets id 6.
     */
    private int idCounter = 1; // counter used to assign unique ids to nodes

    // to prevent node resizing
    private double originalWidth;
    /**
     * Together with originalWidth, this is captured by nodeStartModifying and compared by
     * nodeModifying. The pair is shared by all nodes and is meaningful only during the current
     * drag.
     */
    private double originalHeight;
    
    // UI Components
    private DiagramView diagramView;
    private NodeListView itemListComponents; // Toolbox
    private JPanel propertyGridPanel;
    private JButton simulateButton;
    private JButton saveButton;
    private JButton loadButton;
    private JButton clearButton;

    /**
     * The order of steps matters: initUI creates diagramView and the toolbox list that later steps
     * use. initUI also loads the example diagram, so that load happens before setupDiagram
     * registers the listener. loadSampleCircuit runs last, loads into the same diagram, and
     * overwrites idCounter if its file exists.
     */
    public MainForm()
    {
        setTitle("MindFusion.Diagramming sample: Circuit Designer");
        setSize(1200, 800);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        initUI();
        setupDiagram();
        setupToolboxComponents();
        loadSampleCircuit(diagramView);
    }

    private void initUI()
    {
        setLayout(new BorderLayout());

        // Main Diagram Area (Center)
        diagramView = new DiagramView();
        add(diagramView, BorderLayout.CENTER);

        // setupDiagram applies the same stroke, thickness, head stroke and font size again on this
        // diagram.
        DiagramLinkStyle linkStyle = diagramView.getDiagram().getDiagramLinkStyle();
        linkStyle.setTextBrush(new SolidBrush(Color.ORANGE));
        linkStyle.setStroke(new SolidBrush(Color.BLACK));
        linkStyle.setStrokeThickness(0.75);
        linkStyle.setHeadStroke(new SolidBrush(Color.WHITE));
        linkStyle.setFontSize(18f);

        // With WHEN_FOCUSED, the R shortcut fires only while the diagram view itself has keyboard
        // focus.
        InputMap inputMap = diagramView.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = diagramView.getActionMap();

        // Left Panel (Toolbox and Buttons)
        JPanel leftPanel = new JPanel(new BorderLayout());
        
        itemListComponents = new NodeListView();
        leftPanel.add(new JScrollPane(itemListComponents), BorderLayout.CENTER); // toolbox list with icons and names

        JPanel toolboxButtonPanel = new JPanel(new GridLayout(1, 3, 5, 5));
        saveButton = new JButton("Save");
        loadButton = new JButton("Load");
        clearButton = new JButton("Clear");
        toolboxButtonPanel.add(saveButton);
        toolboxButtonPanel.add(loadButton);
        toolboxButtonPanel.add(clearButton);
        leftPanel.add(toolboxButtonPanel, BorderLayout.SOUTH);
        
        // getHeight() returns 800 here because setSize ran earlier in the constructor.
        // BorderLayout uses only the 200 width for WEST and stretches the height.
        leftPanel.setPreferredSize(new Dimension(200, getHeight()));
        add(leftPanel, BorderLayout.WEST);

        // Right Panel (Properties Grid and Simulate Button)
        JPanel rightPanel = new JPanel(new BorderLayout());
        
        propertyGridPanel = new JPanel();
        propertyGridPanel.setBorder(BorderFactory.createTitledBorder("Electrical Parameters / General"));
        rightPanel.add(new JScrollPane(propertyGridPanel), BorderLayout.CENTER);
        
        simulateButton = new JButton("Simulate");
        rightPanel.add(simulateButton, BorderLayout.SOUTH);

        rightPanel.setPreferredSize(new Dimension(250, getHeight()));
        add(rightPanel, BorderLayout.EAST);

        saveButton.addActionListener(e -> saveButtonAction());
        loadButton.addActionListener(e -> loadButtonAction());
        clearButton.addActionListener(e -> clearButtonAction());
        simulateButton.addActionListener(e -> simulateClick());

        // Setup Shortcuts Here
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "RotateClockwise");
        // A keystroke with modifiers 0 means a plain R. Both this action and rotateSelectedNode
        // check the running flag.
        actionMap.put("RotateClockwise", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
                // rotate only if not in simulation mode
                if(!CircuitSimulator.getSimulationRunning())
                    rotateSelectedNode(diagramView, 90);
            }
        });

        showExampleDiagram(diagramView.getDiagram());
    }

    private void showExampleDiagram(Diagram d)
    {
        // Relative path, resolved against the working directory. New ids continue after the
        // example's highest one.
        String filePath = "ExampleDiagrams/exampleJavaTest.json";
        // LoadCircuit's return value is treated as an id. setBiggestIdCounter only raises the
        // counter, so a smaller value leaves it unchanged.
        setBiggestIdCounter(DataManager.LoadCircuit(d, filePath));
    }

    /**
     * Rotation acts only when exactly one ShapeNode is selected; a link, an empty selection or
     * several items are ignored. Example: 270 + 90 = 360, and 360 % 360 gives 0.
     */
    private static void rotateSelectedNode(DiagramView diagramView, float angleStep) 
    {
        if(CircuitSimulator.getSimulationRunning())
            return;

        DiagramItemList selectedItems = diagramView.getDiagram().getSelection().getItems();

        if (selectedItems.size() == 1 && selectedItems.get(0) instanceof ShapeNode) 
        {
            ShapeNode shapeNode = (ShapeNode) selectedItems.get(0);
            float newAngle = (shapeNode.getRotationAngle() + angleStep) % 360;
            shapeNode.setRotationAngle(newAngle);
        }
    }

    private void setupDiagram()
    {
        Diagram diagram = diagramView.getDiagram();

        // DrawLinks is the editing mode. simulateClick switches to DoNothing while a simulation
        // runs and back to DrawLinks afterwards.
        diagramView.setBehavior(Behavior.DrawLinks);

        //node modification, creation and selection handling
        diagram.addDiagramListener(new DiagramAdapter() 
        {
            @Override
            public void nodeStartModifying(NodeValidationEvent e)
            {
                // The size is recorded at the start of every move or resize so that nodeModifying
                // has a baseline to compare against.
                if(e.getNode() instanceof ShapeNode) 
                {
                    originalWidth = e.getNode().getBounds().getWidth();
                    originalHeight = e.getNode().getBounds().getHeight();
                }

            }
            
            @Override
            public void nodeModifying(NodeValidationEvent e) 
            {
                if(e.getNode() instanceof ShapeNode) 
                {
                    double newWidth = e.getNode().getBounds().getWidth();
                    double newHeight = e.getNode().getBounds().getHeight();
                    
                    // A plain move keeps both sizes, so it passes. Any change in width or height,
                    // compared as exact doubles, cancels the step.
                    if((originalWidth != newWidth || originalHeight != newHeight))
                        e.setCancel(true); // cancel any resizing
                }
            }

            @Override
            public void nodeCreated(NodeEvent e) 
            {
                // During a simulation, nodes are left with their existing tag, size and text, and
                // the counter does not move.
                if(CircuitSimulator.getSimulationRunning()) //prevent assigning new id values when in simulation mode
                    return;

                if(e.getNode() instanceof ShapeNode) 
                {
                    ShapeNode shapeNode = (ShapeNode)e.getNode();
                    Object tag = shapeNode.getTag();
                    
                    // Only nodes whose tag is ComponentData are processed, as the toolbox
                    // templates are; other shapes keep their drop size and text.
                    if(tag instanceof ComponentData) 
                    {
                        ComponentData templateData = (ComponentData) tag;
                        idCounter++;
                        int newId = idCounter;
                        
                        ComponentData freshData = null;
                        
                        // A new object of the same subtype replaces the tag, so each placed node
                        // holds its own id and properties instead of the template's. The toolbox
                        // templates are built with id 0.
                        if(templateData instanceof ComponentData.BatteryData)
                            freshData = new ComponentData.BatteryData(newId);
                        else if (templateData instanceof ComponentData.ResistorData)
                            freshData = new ComponentData.ResistorData(newId);
                        else if (templateData instanceof ComponentData.LEDData)
                            freshData = new ComponentData.LEDData(newId);
                        else if (templateData instanceof ComponentData.LightBulbData)
                            freshData = new ComponentData.LightBulbData(newId);
                        else if (templateData instanceof ComponentData.CapacitorData)
                            freshData = new ComponentData.CapacitorData(newId);
                        else if (templateData instanceof ComponentData.TransistorData)
                            freshData = new ComponentData.TransistorData(newId);

                        // If the tag is none of the six types, freshData stays null and the tag
                        // and anchors are kept. The counter has still advanced, and the size and
                        // text are still reset below.
                        if(freshData != null)
                        {
                            shapeNode.setTag(freshData);
                            shapeNode.setAnchorPattern(freshData.getNodeAnchorPoints()); //change anchor points
                        }
                        
                        // The node is resized to 40 by 40, keeping its top-left corner, whatever
                        // the 100 by 100 template size was. Clearing the text hides the toolbox
                        // label on the canvas.
                        Rectangle2D.Float bounds = shapeNode.getBounds();
                        shapeNode.setBounds(new Rectangle2D.Float(
                            bounds.x, 
                            bounds.y, 
                            40, 
                            40
                        ));
                        shapeNode.setText(null);
                    }
                }
            }

            @Override
            public void selectionChanged(EventObject e) 
            {
                // Every selection change rebuilds the property panel for the new selection.
                handleSelectionChanged();
            }
        });

        //circuit style for links to nodes
        diagram.setRouteLinks(true);
        diagram.setLinkHeadShape(null);
        diagram.getDiagramLinkStyle().setStroke(new SolidBrush(Color.BLACK));
        diagram.getDiagramLinkStyle().setStrokeThickness(0.75);
        diagram.getDiagramLinkStyle().setHeadStroke(new SolidBrush(Color.WHITE));
        diagram.getDiagramLinkStyle().setFontSize(18f);

        //allow text editing directly
        diagramView.setAllowInplaceEdit(true);
    }

    private void loadSampleCircuit(DiagramView dv)
    {
        File file = new File("SampleCircuit.json");
        if(file.exists())
        {
            // The counter is assigned rather than raised, unlike setBiggestIdCounter, so it
            // replaces whatever the example load set. The relative name resolves against the
            // working directory, and a missing file changes nothing.
            idCounter = DataManager.LoadCircuit(dv.getDiagram(), file.getAbsolutePath());
            System.out.println("Loaded sample circuit with ID counter: " + idCounter);
        }
    }

    /**
     * Example: with the counter at 1, a value of 7 sets it to 7; a later call with 3 keeps it at
     * 7.
     */
    public void setBiggestIdCounter(int value)
    {
        if(value > idCounter)
            idCounter = value;
    }

    private void clearButtonAction() 
    {
        //do not allow clearing everything in simulation mode
        if(CircuitSimulator.getSimulationRunning())
            return;

        diagramView.getDiagram().clearAll();
        componentInstances.clear();
        // Resetting to 1 means the next dropped component gets id 2, because nodeCreated
        // increments before use.
        idCounter = 1;
    }

    private void saveButtonAction() 
    {
        // The simulation is stopped first, and the button, behavior and property grid are restored
        // the same way as in simulateClick's stop branch. The file is written only after
        // stopSimulation has run.
        if(CircuitSimulator.getSimulationRunning())
        {
            CircuitSimulator.stopSimulation(diagramView.getDiagram());
            simulateButton.setText("Simulate");
            diagramView.setBehavior(Behavior.DrawLinks);
            handleSelectionChanged();
        }
            
        
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Circuit Files (*.json)", "json"));
        fileChooser.setDialogTitle("Save Circuit Diagram");
        
        // If the dialog is cancelled, nothing is written, although a running simulation has
        // already been stopped above.
        if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {
                File file = fileChooser.getSelectedFile();
                String filePath = file.getAbsolutePath();
                
                // endsWith is case-sensitive, so "circuit" becomes "circuit.json" and "a.JSON"
                // becomes "a.JSON.json".
                if(!filePath.endsWith(".json"))
                    filePath += ".json";
                
                DataManager.SaveCircuit(diagramView.getDiagram(), filePath);
                JOptionPane.showMessageDialog(this, 
                    "Circuit saved successfully!", 
                    "Success", JOptionPane.INFORMATION_MESSAGE);
            } 
            catch(Exception ex) 
            {
                // Any exception from SaveCircuit is reported here, and the diagram is left as it
                // was.
                JOptionPane.showMessageDialog(this, 
                    "Error saving circuit: " + ex.getMessage(), 
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void loadButtonAction() 
    {
        // A running simulation is stopped with the same sequence as in saveButtonAction, before
        // the file dialog opens.
        if(CircuitSimulator.getSimulationRunning())
        {
            CircuitSimulator.stopSimulation(diagramView.getDiagram());
            simulateButton.setText("Simulate");
            diagramView.setBehavior(Behavior.DrawLinks);
            handleSelectionChanged();
        }
            
        
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new FileNameExtensionFilter("Circuit Files (*.json)", "json"));
        fileChooser.setDialogTitle("Open Circuit Diagram");
        
        if(fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {
                File file = fileChooser.getSelectedFile();
                // The counter is replaced, not raised, by the value LoadCircuit returns, so new
                // ids continue from it; 1 means nothing was loaded and keeps the counter. Any
                // exception from the load is shown in a dialog rather than thrown.
                int nextId = DataManager.LoadCircuit(diagramView.getDiagram(), file.getAbsolutePath());
                if(nextId == 1)
                    throw new IOException("the file holds no circuit");
                idCounter = nextId;
                JOptionPane.showMessageDialog(this, 
                    "Circuit loaded successfully!", 
                    "Success", JOptionPane.INFORMATION_MESSAGE);
            } 
            catch(Exception ex) 
            {
                JOptionPane.showMessageDialog(this, 
                    "Error loading circuit: " + ex.getMessage(), 
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void setupToolboxComponents()
    {
        // Clearing first keeps repeated calls from adding duplicate templates. The six types added
        // below match the instanceof chain in nodeCreated.
        itemListComponents.clearNodes();
        itemListComponents.setIconSize(new Dimension(50, 50)); // set the icon size to any value you prefer

        addTemplateToToolbox("batterySchematic.png", "Battery", new ComponentData.BatteryData(0));
        addTemplateToToolbox("resistorSchematic.png", "Resistor", new ComponentData.ResistorData(0));
        addTemplateToToolbox("ledInactiveSchematic.png", "LED", new ComponentData.LEDData(0));
        addTemplateToToolbox("lightBulbInactiveSchematic.png", "Light Bulb", new ComponentData.LightBulbData(0));
        addTemplateToToolbox("capacitorSchematic.png", "Capacitor", new ComponentData.CapacitorData(0));
        addTemplateToToolbox("transistorSchematic.png", "Transistor", new ComponentData.TransistorData(0));
    }

    private void addTemplateToToolbox(String iconFileName, String label, ComponentData data)
    {
        // Create a ShapeNode to serve as the template in toolbox
        ShapeNode template = new ShapeNode();
        try 
        {
            // The icon path is relative to the working directory. If ImageIO finds no reader for
            // the file format, it returns null instead of throwing.
            template.setImage(ImageIO.read(new File("Icons/" + iconFileName)));
        } 
        catch (Exception e) 
        { 
            // a missing icon leaves the template without an image
        }

        // The label shows in the toolbox only, because nodeCreated clears the text once the node
        // is dropped.
        template.setText(label);
        template.setTag(data); 
        template.setBounds(new Rectangle2D.Float(0, 0, 100, 100));

        itemListComponents.addNode(template);
    }

    /**
     * The whole panel is rebuilt on each call, from selection changes, simulateClick, Save and
     * Load, so stale fields and listeners are dropped with it.
     */
    private void handleSelectionChanged()
    {
        DiagramItemList selectedItems = diagramView.getDiagram().getSelection().getItems();
        propertyGridPanel.removeAll();
        propertyGridPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        // gridy counts rows; each helper below places its row and then advances gridy by one.
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0;

        if (selectedItems.size() == 1 && selectedItems.get(0) instanceof ShapeNode) 
        {
            Object tag = ((ShapeNode) selectedItems.get(0)).getTag();

            if (tag instanceof ComponentData) 
            {
                ComponentData data = (ComponentData) tag;

                addCategoryHeader(propertyGridPanel, "General", gbc);
                addReadOnlyField(propertyGridPanel, "Name", data.getClassName(), gbc);
                addReadOnlyField(propertyGridPanel, "ID", String.valueOf(data.getUniqueId()), gbc);

                addCategoryHeader(propertyGridPanel, "Electrical Parameters", gbc);
                double[] props = data.getCustomProperties();
                String className = data.getClassName();

                // The field is chosen by the class-name string. When the property array is null or
                // too short, a default is shown instead: 100 for Resistor and Capacitor, 9 for
                // Battery, 3 for LED or LightBulb, and 25, 0.7 and 2 for Transistor.
                if (className.equals("Resistor"))
                {
                    double val = (props != null && props.length > 0) ? props[0] : 100.0;
                    // The index passed here links the field to props[0], the slot that
                    // savePropertyValue writes.
                    addEditableField(propertyGridPanel, "Resistance (Ω)", val, data, 0, gbc);
                } 
                else if (className.equals("Capacitor"))
                {
                    double val = (props != null && props.length > 0) ? props[0] : 100.0;
                    addEditableField(propertyGridPanel, "Capacitance (µF)", val, data, 0, gbc);
                } 
                else if (className.equals("Battery"))
                {
                    double val = (props != null && props.length > 0) ? props[0] : 9.0;
                    addEditableField(propertyGridPanel, "Voltage (V)", val, data, 0, gbc);
                } 
                else if(className.equals("LED") || className.equals("LightBulb"))
                {
                    double val = (props != null && props.length > 0) ? props[0] : 3.0;
                    addEditableField(propertyGridPanel, "Activation Voltage (V)", val, data, 0, gbc);
                    // This value is fixed text and is not read from the component's data.
                    addReadOnlyField(propertyGridPanel, "Internal Resistance", "10.0 Ω", gbc);
                } 
                else if (className.equals("Transistor"))
                {
                    double beta = (props != null && props.length > 0) ? props[0] : 25.0;
                    double thresh = (props != null && props.length > 1) ? props[1] : 0.7;
                    double satRes = (props != null && props.length > 2) ? props[2] : 2.0;
                    // The three Transistor fields map to property indexes 0, 1 and 2 in that
                    // order.
                    addEditableField(propertyGridPanel, "Amplification Factor", beta, data, 0, gbc);
                    addEditableField(propertyGridPanel, "Threshold Voltage (V)", thresh, data, 1, gbc);
                    addEditableField(propertyGridPanel, "Saturation Resistance (Ω)", satRes, data, 2, gbc);
                }
            }
        } 
        else 
        {
            JLabel lbl = new JLabel("Select a single component.", JLabel.CENTER);
            lbl.setForeground(Color.GRAY);
            propertyGridPanel.add(lbl, gbc);
        }

        // The empty label spans both columns with weighty 1.0, so it takes the spare height and
        // pushes the rows to the top.
        gbc.gridx = 0; gbc.gridwidth = 2; gbc.weighty = 1.0;
        propertyGridPanel.add(new JLabel(), gbc);

        // revalidate is needed after removeAll and add so the layout is recomputed; repaint then
        // redraws the panel.
        propertyGridPanel.revalidate();
        propertyGridPanel.repaint();
    }

    private void addCategoryHeader(JPanel panel, String title, GridBagConstraints gbc) 
    {
        // The header spans both columns, then the row advances and gridwidth returns to 1 for the
        // label and value pairs.
        gbc.gridwidth = 2;
        JLabel header = new JLabel(title);
        header.setFont(header.getFont().deriveFont(Font.BOLD, 12f));
        header.setForeground(new Color(70, 130, 180));
        panel.add(header, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
    }

    private void addReadOnlyField(JPanel panel, String label, String value, GridBagConstraints gbc) 
    {
        // The label goes in column 0 and the value in column 1, then the row advances; gridx is
        // left at 1 afterwards.
        gbc.gridx = 0; panel.add(new JLabel(label + ":"), gbc);
        gbc.gridx = 1; gbc.anchor = GridBagConstraints.NORTH;
        JTextField txt = new JTextField(value); txt.setEditable(false);
        txt.setBackground(new Color(240, 240, 240)); // read-only look
        panel.add(txt, gbc); gbc.gridy++;
    }

    private void addEditableField(JPanel panel, String label, double initialValue, ComponentData data, int propertyIndex, GridBagConstraints gbc) 
    {
        gbc.gridx = 0; panel.add(new JLabel(label + ":"), gbc);
        gbc.gridx = 1;
        JTextField txt = new JTextField(String.valueOf(initialValue));
        
        //disable editing if it is running the simulation
        boolean isRunning = CircuitSimulator.getSimulationRunning();
        txt.setEditable(!isRunning);
        if (isRunning) 
        {
            txt.setBackground(new Color(240, 240, 240)); // Visual cue that it's read-only
        }

        // Trigger save when Enter is pressed OR when user clicks away (FocusLost)
        txt.addActionListener(e -> savePropertyValue(txt, data, propertyIndex));
        txt.addFocusListener(new FocusAdapter() 
        {
            @Override
            public void focusLost(FocusEvent e) 
            {
                savePropertyValue(txt, data, propertyIndex);
            }
        });
        
        panel.add(txt, gbc); gbc.gridy++;
    }

    // Helper method to safely save the data
    private void savePropertyValue(JTextField txt, ComponentData data, int index) 
    {
        //do not allow editing properties if it is running
        if (CircuitSimulator.getSimulationRunning()) 
            return;

        try 
        {
            // Trimming lets " 12 " parse as 12.0, and Double.parseDouble also accepts forms such
            // as "1e3", which becomes 1000.0.
            double newVal = Double.parseDouble(txt.getText().trim());
            double[] props = data.getCustomProperties();
            // A value for an index beyond the array is dropped without notice, and the text field
            // keeps what was typed.
            if (props != null && index < props.length) 
            {
                props[index] = newVal; // Directly update the array in the data object
            }
        } 
        catch (NumberFormatException ex) 
        {
            // If the user typed garbage, reset the text box back to the stored value
            double[] props = data.getCustomProperties();
            // On unparsable text, the field is restored to the stored value. If the index has no
            // slot, the typed text stays as it is.
            if (props != null && index < props.length) 
            {
                txt.setText(String.valueOf(props[index]));
            }
        }
    }
    
    private void simulateClick()
    {
        // The button label and view behavior change before the simulator is called. The button
        // itself is handed to runSimulation.
        if(!CircuitSimulator.getSimulationRunning()) 
        {
            simulateButton.setText("Stop");
            diagramView.setBehavior(Behavior.DoNothing); // stop dragging/linking objects in DiagramView

            CircuitSimulator.runSimulation(diagramView, simulateButton);
        }
        else 
        {
            simulateButton.setText("Simulate");
            diagramView.setBehavior(Behavior.DrawLinks); // re-enable dragging/linking objects in DiagramView

            CircuitSimulator.stopSimulation(diagramView.getDiagram());
        }
        
        // The rebuild runs after the running flag has changed, so the editable state of the fields
        // matches the new mode.
        handleSelectionChanged(); // update property grid
    }

    private void setupKeyBindings() 
    {
        // With Shift held the step is -90. Java's % keeps the dividend's sign, so 0 - 90 stays -90
        // rather than 270.
        addKeyListener(new KeyAdapter() { //obsolete
            @Override
            public void keyPressed(KeyEvent e) 
            {
                if(e.getKeyCode() == KeyEvent.VK_R && !CircuitSimulator.getSimulationRunning()) 
                {
                    DiagramItemList selectedItems = diagramView.getDiagram().getSelection().getItems();
                    if (selectedItems.size() == 1 && selectedItems.get(0) instanceof ShapeNode) 
                    {
                        ShapeNode shapeNode = (ShapeNode) selectedItems.get(0);
                        float angleStep = e.isShiftDown() ? -90f : 90f;
                        shapeNode.setRotationAngle((shapeNode.getRotationAngle() + angleStep) % 360);
                    }
                }
            }
        });
        // Key events reach a KeyListener only on a focusable component that has the focus.
        setFocusable(true); // Ensure the frame can receive key events
    }

    public static void main(String[] args) 
    {
        // The frame is built and shown on the Swing event dispatch thread.
        SwingUtilities.invokeLater(() -> 
        {
            new MainForm().setVisible(true);
        });
    }
}
