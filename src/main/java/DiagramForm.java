/*
 * A Swing internal frame that hosts a MindFusion diagram for drawing class-style diagrams. Toolbar
 * buttons add caption-only table nodes for classes, interfaces and enums, and shape-node notes.
 * Other buttons change the style the next drawn link picks up, delete the selection, or zoom. A
 * right-click on a table records the table and row in clickedTable and clickedRow, then shows a
 * popup whose items insert, delete or move rows in column 0 through those two fields. Links that
 * touch a note attach the note to the other node's group, and deleting the link detaches it.
 * setDiagram loads the drawing from an outside Diagram's data string, and Save writes it back when
 * the frame closes, so setDiagram must run first for anything to persist.
 */
import com.mindfusion.diagramming.AdjustmentHandles;
import com.mindfusion.diagramming.AnchorPattern;
import com.mindfusion.diagramming.ArrowHeads;
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.CellFrameStyle;
import com.mindfusion.diagramming.Column;
import com.mindfusion.diagramming.ColumnStyle;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramLink;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.HandlesStyle;
import com.mindfusion.diagramming.ImageAlign;
import com.mindfusion.diagramming.LinkEvent;
import com.mindfusion.diagramming.LinkShape;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.Orientation;
import com.mindfusion.diagramming.SelectionStyle;
import com.mindfusion.diagramming.ShadowsStyle;
import com.mindfusion.diagramming.Shape;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.SnapToAnchor;
import com.mindfusion.diagramming.TableConnectionStyle;
import com.mindfusion.diagramming.TableNode;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.Pen;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class DiagramForm extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Cascades new forms. It is read for the position and then incremented once per construction,
	 * so the first form sits at (0, 0), the second at (30, 30) and the third at (60, 60).
	 */
	static int openFrameCount = 0;
	static final int xOffset = 30, yOffset = 30;


	// Initialize toolbar
	private JPanel _pnlTools;
	private JButton _btnNewClass;
	private JComboBox<String> _cbZoom;
	private JButton _btnDelete;
	private JButton _btnNewIface;
	private JButton _btnNewEnum;
	private JButton _btnDerive;
	private JButton _btnCompose;
	private JButton _btnLinkNotation;
	private JButton _btnNotation;
	//Initialize DiagramPanel
	private com.mindfusion.diagramming.Diagram diag;
	private DiagramView diagView;

	private JPopupMenu _cmenu;
	private JMenuItem _menuUp ;
	private JMenuItem _menuDown ;
	private JMenuItem _menuDelete;
	private JMenuItem _menuInsert;
	private JScrollPane _scrPane ;
	private JPanel _chartPanel ;

    private Font _fntIface;
	private Font _fntEnum;
	private Font _fntClass;
	private Font _fntNote;

	/**
	 * Holds the outside model whose data string stores the serialized drawing. It is null until
	 * setDiagram runs, and Save skips writing while it is null.
	 */
	private Diagram diagram;

	///////////////////////////////////////////////////
	// Constructor (Inits the toolbar)              //
	/////////////////////////////////////////////////
	public DiagramForm()
	{
		// initializations
		super("", true, true, true, true);

		// Add listeners
		super.addInternalFrameListener(new InternalFrameAdapter()
		{

			@Override
			public void internalFrameClosed(InternalFrameEvent e)
			{
				// Closing the frame is the point where the drawing is written back to the model.
				diagramForm_Closing();
			}

		});

		_pnlTools = new JPanel();
		_cbZoom = new JComboBox<String>();
		_btnNewClass = new JButton();
		_btnNewIface = new JButton();
		_btnNewEnum = new JButton();
		_btnNotation = new JButton();
		_btnDelete = new JButton();
		_btnDerive = new JButton();
		_btnCompose = new JButton();
		_btnLinkNotation = new JButton();

		_cmenu = new JPopupMenu();
		_menuUp = new JMenuItem();
		_menuDown = new JMenuItem();
		_menuDelete = new JMenuItem();
		_menuInsert = new JMenuItem();

		_chartPanel = new JPanel();

		diag = new com.mindfusion.diagramming.Diagram();
		diagView = new DiagramView(diag);

		_scrPane =  new JScrollPane(diagView);

		ImageIcon _imageEnum = DiagramForm.createImageIcon("Icons/Enum.jpg");
		ImageIcon _imageIface = DiagramForm.createImageIcon("Icons/Iface.jpg");
		ImageIcon _imageNotation = DiagramForm.createImageIcon("Icons/Notation.jpg");
		ImageIcon _imageNotationLink = DiagramForm.createImageIcon("Icons/NotationLink.jpg");
		ImageIcon _imageClass = DiagramForm.createImageIcon("Icons/Class.jpg");
		ImageIcon _imageCompositionLink = DiagramForm.createImageIcon("Icons/Composition.jpg");
		ImageIcon _imageDelete = DiagramForm.createImageIcon("Icons/Delete.jpg");
		ImageIcon _imageDeriveLink = DiagramForm.createImageIcon("Icons/Derive.jpg");

		JLabel emptyLabel = new JLabel();
		emptyLabel.setPreferredSize(new Dimension(10, 21));
		JLabel emptyLabel2 = new JLabel();
		emptyLabel2.setPreferredSize(new Dimension(5, 21));
		JLabel emptyLabel3 = new JLabel();
		emptyLabel3.setPreferredSize(new Dimension(5, 21));

		// Size 4 is in diagram units, not screen points.
		_fntClass = new Font("Arial", Font.PLAIN, 4);

		_fntIface = new Font("Arial", Font.ITALIC, 4);

		_fntEnum = new Font("Arial", Font.BOLD, 4);

		_fntNote = new Font("Arial", Font.BOLD, 4);

		diag.setShowDisabledHandles(false);
		diag.getSelection().setHandlesStyle(SelectionStyle.SemiTransparent);

		diagView.setAllowInplaceEdit(true);
		// In DrawLinks mode, dragging from one node to another draws a link, which fires
		// linkCreated and so reaches onCreateArrow.
		diagView.setBehavior(Behavior.DrawLinks);

		// Refuses a second link between the same pair of nodes.
		diag.setAllowLinksRepeat(false);
		diag.setAllowSelfLoops(true);
		diag.getDiagramLinkStyle().setBrush(new SolidBrush(Color.white));
		// New links cascade vertically until the Derive or Composition button switches the
		// orientation to horizontal.
		diag.setLinkCascadeOrientation(Orientation.Vertical);
		diag.setLinkHeadShape(ArrowHeads.RevTriangle);
		diag.setLinkShape(LinkShape.Cascading);
		diag.setLinkSegments(3);
		diag.setBackBrush(new SolidBrush(new Color(245, 245, 255)));
		diag.setBackgroundImageAlign(ImageAlign.Tile);
		diag.setDefaultShape(Shape.fromId("Rectangle"));
		diag.setCellFrameStyle(CellFrameStyle.None);
		diag.getDisabledHandlesStyle().setHandleBrush(new SolidBrush(Color.white));
		diag.setDynamicLinks(true);
		diag.setSelectAfterCreate(false);
		diag.setShadowOffsetX(4.0F);
		diag.setShadowOffsetY(4.0F);
		diag.setShadowsStyle(ShadowsStyle.None);
		// Links snap to anchor points, so the TopInBottomOut pattern set on class and interface
		// tables decides where links attach.
		diag.setSnapToAnchor(SnapToAnchor.OnCreateOrModify);
		diag.setTableCaption("");
		diag.setTableCaptionHeight(6.0F);
		// Defaults of one column and no rows mean a new table is a bare caption, and every row
		// operation works on column 0.
		diag.setTableColumnCount(1);
		diag.setTableHandlesStyle(HandlesStyle.HatchHandles3);
		diag.setTableConnectionStyle(TableConnectionStyle.Table);
		diag.setTableRowCount(0);

		// Add listeners
		diag.addDiagramListener(new DiagramAdapter()
		{
			@Override
		    public void linkDeleted(LinkEvent e) { onDeleteArrow(e); }

			@Override
		    public void nodeClicked(NodeEvent e) { if (e.getNode() instanceof TableNode) onTableClicked(e); }

			@Override
		    public void linkCreated(LinkEvent e) { onCreateArrow(e); }
		});

		_pnlTools.setName("_pnlTools");
		_pnlTools.setPreferredSize(new Dimension(340, 30));
		_pnlTools.setLayout(new FlowLayout());
		_pnlTools.add(_cbZoom);
		_pnlTools.add(emptyLabel);
		_pnlTools.add(_btnNewClass);
		_pnlTools.add(_btnNewIface);
		_pnlTools.add(_btnNewEnum);
		_pnlTools.add(_btnNotation);
		_pnlTools.add(emptyLabel2);
		_pnlTools.add(_btnDelete);
		_pnlTools.add(emptyLabel3);
		_pnlTools.add(_btnDerive);
		_pnlTools.add(_btnCompose);
		_pnlTools.add(_btnLinkNotation);

		_scrPane.setName("_scrPane");
		_scrPane.setAutoscrolls(true);

		_chartPanel.setName("_chartPanel");
		_chartPanel.setLayout(new BoxLayout(_chartPanel, BoxLayout.Y_AXIS));
		_chartPanel.add(_scrPane);

		// The entries pair by index with the zooms array in _cbZoomSelected, so both lists must
		// change together.
		String[] model = { "10", "25", "50", "100", "150" };

		DefaultComboBoxModel<String> _cmbModel = new DefaultComboBoxModel<String>(model);
		_cbZoom.setName("_cbZoom");
		_cbZoom.setModel(_cmbModel);
		// Index 3 is "100". The listener is added after this call, so this first selection does
		// not trigger _cbZoomSelected.
		_cbZoom.setSelectedIndex(3);
		_cbZoom.setPreferredSize(new Dimension(80, 21));
		_cbZoom.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_cbZoomSelected();
			}
		}
		);

		_btnNewClass.setName("_btnNewClass");
		_btnNewClass.setToolTipText("New class");
		_btnNewClass.setIcon(_imageClass);
		_btnNewClass.setPreferredSize(new Dimension(21, 21));
		_btnNewClass.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnClass_Click();
			}
		}
		);

		_btnNewIface.setName("_btnNewIface");
		_btnNewIface.setIcon(_imageIface);
		_btnNewIface.setToolTipText("New interface");
		_btnNewIface.setPreferredSize(new Dimension(21, 21));

		_btnNewIface.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnIface_Click();
			}
		}
		);

		_btnNewEnum.setName("_btnNewEnum");
		_btnNewEnum.setIcon(_imageEnum);
		_btnNewEnum.setToolTipText("New enum");
		_btnNewEnum.setPreferredSize(new Dimension(21, 21));

		_btnNewEnum.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnEnum_Click();
			}
		}
		);

		_btnNotation.setName("_btnNotation");
		_btnNotation.setIcon(_imageNotation);
		_btnNotation.setToolTipText("New annotation");
		_btnNotation.setPreferredSize(new Dimension(21, 21));

		_btnNotation.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnNotation_Click();
			}
		}
			);

		_btnDelete.setName("_btnDelete");
		_btnDelete.setIcon(_imageDelete);
		_btnDelete.setToolTipText("Delete");
		_btnDelete.setPreferredSize(new Dimension(21, 21));

		_btnDelete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnDelete_Click();
			}
		}
		);

		_btnDerive.setName("_btnDerive");
		_btnDerive.setIcon(_imageDeriveLink);
		_btnDerive.setToolTipText("Derive link");
		_btnDerive.setPreferredSize(new Dimension(21, 21));

		_btnDerive.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				_btnDerive_Click();
			}
		}
		);

		_btnCompose.setName("_btnCompose");
		_btnCompose.setIcon(_imageCompositionLink);
		_btnCompose.setToolTipText("Composition link");
		_btnCompose.setPreferredSize(new Dimension(21, 21));
		_btnCompose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnCompose_Click();
			}
		}
		);

		_btnLinkNotation.setName("_btnLinkNotation");
		_btnLinkNotation.setIcon(_imageNotationLink);
		_btnLinkNotation.setToolTipText("Annotation link");
		_btnLinkNotation.setPreferredSize(new Dimension(21, 21));

		_btnLinkNotation.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnLinkNotation_Click();
			}
		}
		);

		// Popup menu        
		_cmenu.setName("_cmenu");
		_cmenu.add(_menuInsert);
		_cmenu.add(_menuDelete);
		_cmenu.addSeparator();
		_cmenu.add(_menuUp);
		_cmenu.add(_menuDown);

		_menuUp.setName("_menuUp");

		_menuUp.setText("Up");
		_menuUp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnUpPopup();
			}
		}
		);

		_menuDown.setName("_menuDown");

		_menuDown.setText("Down");
		_menuDown.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnDownPopup();
			}
		}
		);

		_menuDelete.setName("_menuDelete");

		_menuDelete.setText("Delete");
		_menuDelete.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnDeletePopup();
			}
		}
		);

		_menuInsert.setName("_menuInsert");

		_menuInsert.setText("Insert");
		_menuInsert.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				_btnInsertPopup();
			}
		}
		);

		Container cp = this.getContentPane();
		// Components are added first and the SpringLayout constraints are installed afterwards.
		cp.setLayout (null);
	    cp.add (_pnlTools);
	    cp.add (_chartPanel);

		SpringLayout sprLayout = new SpringLayout ();
		// The toolbar is pinned to the top. The chart panel starts 30 px down, which matches the
		// toolbar's preferred height, and stretches to the pane's left, right and bottom edges.
		sprLayout.putConstraint(SpringLayout.NORTH, _pnlTools, 0, SpringLayout.NORTH, cp);
		sprLayout.putConstraint(SpringLayout.SOUTH, _chartPanel, 0, SpringLayout.SOUTH, _pnlTools);
		sprLayout.putConstraint(SpringLayout.NORTH , _chartPanel, 30, SpringLayout.NORTH, cp);
		sprLayout.putConstraint(SpringLayout.WEST, _chartPanel, 0, SpringLayout.WEST, cp);
		sprLayout.putConstraint(SpringLayout.EAST, cp, 0, SpringLayout.EAST, _chartPanel);
		sprLayout.putConstraint(SpringLayout.SOUTH, _chartPanel, 0, SpringLayout.SOUTH, cp);
		cp.setLayout (sprLayout);

		setSize(350, 300);


		// Offset the window
		setLocation(xOffset * openFrameCount, yOffset * openFrameCount);
		openFrameCount++;
		// internal frames are created hidden; a form shows once it is put on the desktop
		setVisible(true);

	}

	///////////////////////////////////
	// ImageLoader //
	/////////////////////////////////

	/** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path)
	{
		// DiagramForm has no package, so a relative path resolves from the classpath root, for
		// example Icons/Class.jpg. A missing file is reported and returns null, which leaves that
		// button without an icon.
		URL imgURL = DiagramForm.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/////////////////////////////////////
	// Closing Behavior                //
	///////////////////////////////////
	public void diagramForm_Closing()
	{
		Save();
	}

	//////////////////////////////
	// Zoom func               //
	////////////////////////////
	public void _cbZoomSelected()
		{
		// Maps the combo index to a zoom factor. Index 2 gives 50 and index 4 gives 150.
		float[] zooms = new float[] { 10, 25, 50, 100, 150 };

		// The index is -1 when nothing is selected. Without this guard the array lookup would
		// throw.
		if (_cbZoom.getSelectedIndex() == -1)
		{
			return;
		}

		diagView.setZoomFactor(zooms[_cbZoom.getSelectedIndex()]);
		// Refits the diagram extent around its items with a 15-unit margin, so the scrollable area
		// follows the contents at the new zoom.
		diag.resizeToFitItems(15.0F);

	}

	/////////////////////////////////////////
	// Toolbar button event behaviors      //
	///////////////////////////////////////
	public void _btnClass_Click()
	{

		// Creates the class node and adds it to the diagram
		TableNode table = diag.getFactory().createTableNode(10.0, 10.0, 40.0, diag.getTableCaptionHeight() + 1.0F);
		// The node is 40 wide and only caption height plus 1 tall (6 + 1 = 7), which fits the
		// caption because the table starts with no rows. The popup's Insert and Delete later grow
		// or shrink it by one row height.
		table.setFont(_fntClass);
		table.setCaption("Class");
		// Incoming links attach at the top, outgoing links at the bottom
		table.setAnchorPattern(AnchorPattern.fromId("TopInBottomOut"));
		// Only the move handle is enabled
		table.setEnabledHandles(AdjustmentHandles.Move);

		// Each column, only one by default, sizes itself to its content.
		java.util.Iterator<? extends Column> iter1 = table.getColumns().iterator();
		while (iter1.hasNext())
		{
			Column col = iter1.next();
			col.setColumnStyle(ColumnStyle.AutoWidth);
		}
	}

	public void _btnIface_Click()
	{

		// Creates the interface node and adds it to the diagram
		TableNode table = diag.getFactory().createTableNode(10.0, 10.0, 40.0, diag.getTableCaptionHeight() + 1.0F);
			table.setFont(_fntIface);
		table.setCaption("Interface");
		// Incoming links attach at the top, outgoing links at the bottom
		table.setAnchorPattern(AnchorPattern.fromId("TopInBottomOut"));

		// A blue fill and an italic font are what set an interface apart from a class.
		table.setBrush(new SolidBrush(new Color(176, 196, 222)));

		// Only the move handle is enabled
		table.setEnabledHandles(AdjustmentHandles.Move);

		java.util.Iterator<? extends Column> iter1 = table.getColumns().iterator();
		while (iter1.hasNext())
		{
			Column col = iter1.next();
			col.setColumnStyle(ColumnStyle.AutoWidth);
		}

	}

	public void _btnEnum_Click()
	{
		// Creates the Enum table and adds it to the diagram
		TableNode table = diag.getFactory().createTableNode(10.0, 10.0, 40.0, diag.getTableCaptionHeight() + 1.0F);
		// Unlike the class and interface tables, no anchor pattern is set, so links attach to an
		// enum at the diagram's default anchors.
		table.setFont(_fntEnum);
		table.setCaption("enum");
		table.setBrush(new SolidBrush(new Color(238, 232, 170)));

		// Only the move handle is enabled
		table.setEnabledHandles(AdjustmentHandles.Move);

		java.util.Iterator<? extends Column> iter1 = table.getColumns().iterator();
		while (iter1.hasNext())
		{
			Column col = iter1.next();
			col.setColumnStyle(ColumnStyle.AutoWidth);
		}

	}

	public void _btnNotation_Click()
	{
		// Notes are the only ShapeNodes these buttons create, and onCreateArrow treats a ShapeNode
		// end of a link as a note to attach.
		ShapeNode note = diag.getFactory().
		createShapeNode(10.0, 10.0, 25.0, 26.0);
		note.setFont(_fntNote);
		note.setBrush(new GradientBrush(Color.white, new Color(152, 251, 152), 30));

		note.setText("<note>");
		note.setPen(new Pen(Color.black, 0.0));

	}

	public void _btnDelete_Click()
	{
		if (diag.getSelection() != null)
		{
			// Each list is removed only when it has entries, so an empty selection changes
			// nothing.
			if (!diag.getSelection().getNodes().isEmpty())
					diag.getNodes().removeAll(diag.getSelection().getNodes());
			if (!diag.getSelection().getLinks().isEmpty())
				diag.getLinks().removeAll(diag.getSelection().getLinks());
		}
	}

	public void _btnDerive_Click()
	{

		// The link buttons change diagram-wide link defaults, which the next link drawn with the
		// mouse picks up. Derive gives a reversed triangle head with three horizontal cascading
		// segments.
		diag.setLinkHeadShape(ArrowHeads.RevTriangle);
		diag.setLinkShape(LinkShape.Cascading);
		diag.setLinkSegments(3);
		diag.setLinkCascadeOrientation(Orientation.Horizontal);
	}

	public void _btnCompose_Click()
	{
		// Composition uses the same route as Derive but draws a rhombus head.
		diag.setLinkHeadShape(ArrowHeads.Rhombus);
		diag.setLinkShape(LinkShape.Cascading);
		diag.setLinkSegments(3);
		diag.setLinkCascadeOrientation(Orientation.Horizontal);

	}

	public void _btnLinkNotation_Click()
	{

		// An annotation link is a single straight polyline segment with no head. It keeps whatever
		// cascade orientation was last set.
		diag.setLinkHeadShape(ArrowHeads.None);
		diag.setLinkShape(LinkShape.Polyline);
		diag.setLinkSegments(1);

	}

	/////////////////////////////////////////////
	// Popup menu behavior                    //
	///////////////////////////////////////////
	public void _btnUpPopup()
	{

		// Row 0 has nothing above it, and clickedRow equals the row count when the click missed
		// every row. Otherwise only the column 0 texts are swapped, so in a four-row table row 2
		// trades text with row 1.
		if (clickedRow > 0 && clickedRow < clickedTable.getRowCount())
		{
			String text = clickedTable.getCell(0, clickedRow).getText();
			clickedTable.getCell(0, clickedRow).setText (clickedTable.getCell(0, clickedRow - 1).getText());
			clickedTable.getCell(0, clickedRow - 1).setText(text);
		}

	}

	public void _btnDownPopup()
	{

		// The last row has nothing below it. The -1 check excludes negatives, and an index equal
		// to the row count fails the first test.
		if (clickedRow < clickedTable.getRowCount() - 1 && clickedRow > -1)
		{
			String text = clickedTable.getCell(0, clickedRow).getText();
			clickedTable.getCell(0, clickedRow).setText (clickedTable.getCell(0, clickedRow + 1).getText());
			clickedTable.getCell(0, clickedRow + 1).setText(text);
		}

	}

	public void _btnDeletePopup()
	{

		// clickedRow equals the row count when the right-click hit no row, for example the
		// caption, so there is nothing to delete.
		if (clickedRow >= clickedTable.getRowCount())
		{
			return;
		}

		if (clickedRow >= 0)
		{
			clickedTable.deleteRow(clickedRow);

			// The table shrinks by one row height, so it still wraps its remaining rows. With
			// caption 6 and row height 5, three rows (21) become two (16).
			Rectangle2D.Float rc = clickedTable.getBounds();
			double height = rc.getHeight();
			height -= clickedTable.getRowHeight();
			rc.setRect(rc.getX(), rc.getY(), rc.getWidth(), height);

			clickedTable.setBounds(rc);
		}

	}

	public void _btnInsertPopup()
	{
		// An index equal to the row count, set when the click missed every row, places the new row
		// after the last one. On a table with no rows, a caption click inserts row 0.
		clickedTable.insertRow(clickedRow);

		clickedTable.getCell(0, clickedRow).setText("<item>");

		// The table grows by one row height, so the new row is visible within the node's bounds.
		Rectangle2D.Float _rc = clickedTable.getBounds();
		double height = _rc.getHeight();
		height += clickedTable.getRowHeight();
		_rc.setRect(_rc.getX(), _rc.getY(), _rc.getWidth(), height);

		clickedTable.setBounds(_rc);

	}

	//////////////////////
	// Accessors       //
	////////////////////
	public Diagram getDiagram() {	return this.diagram;}

	public void setDiagram(Diagram newDiagram) throws FileNotFoundException 
	{
	    	
		this.diagram = newDiagram;
	    //Init the diagram look from saved data (only if there is any)
		if(diagram.getData().compareTo("") != 0)
			this.diag.loadFromString(diagram.getData());
		String zoomText = Float.toString(diagView.getZoomFactor());
		for(int i = 0; i < _cbZoom.getModel().getSize(); i++)
		{
			if (_cbZoom.getModel().getSelectedItem().toString().compareTo(zoomText) == 0)
			{
				_cbZoom.setSelectedIndex(i);
				break;
			}
		}
    }

	public void Save() 
	{
		// Writes only when the drawing changed and a model has been set. Closing an unchanged form
		// leaves the model's data as it was.
		if (this.diag.getDirty() && this.diagram != null)
		{
			this.diagram.setData(this.diag.saveToString());
		}
	}
	/////////////////////////////////////////////////////////////////////////
	// Helper functions                                                   //
	///////////////////////////////////////////////////////////////////////
	public void onTableClicked(NodeEvent e)
	{
		// The cast is guarded, so a non-table node leaves table null and the menu is not shown.
		TableNode table = (e.getNode() instanceof TableNode) ? (TableNode)e.getNode() : null;
		
		// Right mouse button opens the row context menu
		if (e.getMouseButton() == MouseEvent.BUTTON3 && table != null)
		{
			// These two fields are the only channel to the popup handlers. Each is set here before
			// the menu is shown, so the handlers always act on the last right-clicked table.
			clickedTable = table;

			Point cellPos = new Point(-1, -1);
			// cellFromPoint fills cellPos with the column in x and the row in y.
			if (table.cellFromPoint(e.getPointerPosition(), cellPos))
			{
				clickedRow = cellPos.y;
				// A negative row, such as a hit on the caption, is stored as the row count. Up,
				// Down and Delete then do nothing and Insert appends.
				if (clickedRow < 0)
				{
					clickedRow = clickedTable.getRowCount();
				}
			}
			else
			{
				clickedRow = clickedTable.getRowCount();
			}

			// The menu opens at the pointer's position relative to this frame.
			Point mousePos = DiagramForm.this.getMousePosition();
			_cmenu.show (DiagramForm.this, mousePos.x, mousePos.y);
		}

	}

	public void onCreateArrow(LinkEvent e)
	{

		ShapeNode box = null;
		DiagramNode node = null;
		DiagramLink arrow = null;

		arrow = e.getLink();

		for (DiagramLink link : diag.getLinks())
		{
			arrow = link;
		}

		// When both ends are notes, the destination test runs second and wins. The destination
		// becomes the box and the origin becomes the node.
		if (arrow.getOrigin() instanceof ShapeNode)
		{
			box = (ShapeNode)arrow.getOrigin();
			node = arrow.getDestination();
		}

		if (arrow.getDestination() instanceof ShapeNode)
		{
			box = (ShapeNode)arrow.getDestination();
			node = arrow.getOrigin();
		}

		if (box != null)
		{
			// A node gets a group the first time a note is linked to it. The note is then attached
			// at corner 0, so it moves with the node.
			if (node.getSubordinateGroup() == null)
			{
				diag.getFactory().createGroup(node);
			}

			// For a note-to-class link, the class table's group gains the note.
			node.getSubordinateGroup().attachToCorner(box, 0);
		}

	}

	public void onDeleteArrow(LinkEvent e) 
	{

		ShapeNode box = null;
		DiagramNode node = null;
		DiagramLink arrow = null;

		arrow = e.getLink();

		// Resolves the note and its partner node the same way onCreateArrow does, so the link's
		// deletion undoes its attachment.
		if (arrow.getOrigin() instanceof ShapeNode)
		{
			box = (ShapeNode)arrow.getOrigin();
			node = arrow.getDestination();
		}

		if (arrow.getDestination() instanceof ShapeNode)
		{
			box = (ShapeNode)arrow.getDestination();
			node = arrow.getOrigin();
		}

		if (box != null)
		{
			// Without a group there is nothing to detach. An emptied group is kept on the node.
			if (node.getSubordinateGroup() != null)
			{
				node.getSubordinateGroup().detach(box);
			}
		}

	}

	public DiagramView getDiagramView() { return diagView; }
	
	/**
	 * Holds a row index in clickedTable, or the row count meaning no row. It starts at 0.
	 */
	private int clickedRow = 0;

	/**
	 * Stays null until the first right-click on a table, and the popup cannot open before then.
	 */
	private TableNode clickedTable;

			
}
