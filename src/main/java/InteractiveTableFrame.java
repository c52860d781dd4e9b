/*
 * Builds a window with a diagram view where the user draws one-column tables, plus a combo box
 * that floats over a clicked cell to pick its value from a fixed list. The constructor creates the
 * widgets in initFrame before initDiagram configures the diagram they share. A left click on a
 * cell stores the table and row, moves the combo box over the cell and selects the matching item.
 * Each combo box action then writes the selected item into column 0 of that row. Creating or
 * deleting any table hides the combo box and clears the stored cell.
 */
import com.mindfusion.diagramming.Behavior;
import com.mindfusion.diagramming.CellEvent;
import com.mindfusion.diagramming.CellFrameStyle;
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramAdapter;
import com.mindfusion.diagramming.DiagramStyle;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.GlassEffect;
import com.mindfusion.diagramming.HandlesStyle;
import com.mindfusion.diagramming.NodeEvent;
import com.mindfusion.diagramming.ShapeNode;
import com.mindfusion.diagramming.TableConnectionStyle;
import com.mindfusion.diagramming.TableNode;
import com.mindfusion.diagramming.TableNodeStyle;
import com.mindfusion.drawing.GraphicsUnit;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * InteractiveTableFrame allows the user to draw Tables containing data entered
 * with a combo box.
 */
public class InteractiveTableFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Initializes a new instance.
	 */
	public InteractiveTableFrame() {
		super("MindFusion.Diagramming sample: Interactive Table");
		// initFrame must run first: it creates diagram, diagramView and _comboBox, which
		// initDiagram and its listeners use.
		initFrame();
		initDiagram();
	}

	private void initDiagram() {
		diagram.setCellFrameStyle(CellFrameStyle.Simple);
		diagram.setTableHandlesStyle(HandlesStyle.HatchHandles3);
		diagram.setTableConnectionStyle(TableConnectionStyle.Table);
		// One column means every clicked cell is in column 0, the column that _comboBox_Leave
		// writes to.
		diagram.setTableColumnCount(1);
		diagram.setLinkHeadShapeSize(15);
		diagram.setTableRowCount(4);
		diagram.setTablesScrollable(true);
		diagram.setTableCaptionHeight(15);
		diagram.setTableRowHeight(18);
		diagram.setAdjustmentHandlesSize(6);
		diagram.setBackBrush(new SolidBrush(new Color(242, 255, 216))); // #F2FFD8
		diagram.setMeasureUnit(GraphicsUnit.Point);

		// This later call overrides the setTablesScrollable(true) above, so tables end up
		// non-scrollable.
		diagram.setTablesScrollable(false);
		diagram.setSelectAfterCreate(true);

		TableNodeStyle tableStyle = diagram.getTableNodeStyle();
		tableStyle.setStroke(new SolidBrush(Color.black));
		tableStyle.setStrokeThickness(0);
		tableStyle.setBrush(new SolidBrush(Color.white));

		DiagramStyle nodesStyle = diagram.getDiagramStyle();
		nodesStyle.setFontFamily("Arial");
		nodesStyle.setFontSize(9);
		nodesStyle.setBrush(new SolidBrush(Color.LIGHT_GRAY));

		diagram.getNodeEffects().add(new GlassEffect());

		diagram.addDiagramListener(new DiagramAdapter() {
			public void nodeCreated(NodeEvent e) {
				if (e.getNode() instanceof TableNode)
					diag_TableCreated();
			}

			public void nodeDeleted(NodeEvent e) {
				if (e.getNode() instanceof TableNode)
					TableDeleted();
			}

			public void cellClicked(CellEvent e) {
				// Only the primary button moves the combo box; other clicks leave the stored cell
				// unchanged.
				if (e.getMouseButton() == MouseEvent.BUTTON1)
					onCellClicked(e);
			}
		});

		diagramView.setBehavior(Behavior.LinkTables);

		String infoString = "This sample shows how to use a combo box with values "
				+ "available for a table's cell. Draw a table here and click "
				+ "on its cells to display the combo box.";

		// Locked, transparent node at (5,5), 170 by 60 points, holding the instructions for the
		// user.
		ShapeNode _box = diagram.getFactory().createShapeNode(5, 5,
				170, 60);
		_box.setText(infoString);
		_box.setTransparent(true);
		_box.setLocked(true);
	}

	/**
	 * Exits the application.
	 */
	protected void windowClosed() {
		// Called from windowClosing, so closing the frame ends the JVM.
		System.exit(0);
	}

	/**
	 * TableCreated.
	 */
	private void diag_TableCreated() {
		Reset();
	}

	/**
	 * Shows the combo box over the clicked cell and selects the cell's value.
	 * 
	 * @param e
	 */
	public void onCellClicked(CellEvent e) {
		_zoomFactor = diagramView.getZoomFactor();
		_table = e.getTable();
		_row = e.getRow();

		_comboBox.repaint();
		
		
		// The edit rectangle is in diagram units (points). docToDevice turns it into view pixels,
		// and convertRectangle moves it into content-pane coordinates, where the combo box lives.
		Rectangle2D cellRect = e.getCell().getEditRect(_table,e.getPointerPosition());
		Rectangle _rect = diagramView.docToDevice(cellRect);

		_rect = SwingUtilities.convertRectangle(diagramView, _rect, getContentPane());
		_comboBox.setBounds(_rect);

		// Looks for an item whose text equals the cell text, and falls back to index 0, the blank
		// entry, when the last item does not match. For example, a cell reading "Dog" ends with "
		// " selected. Because setSelectedIndex fires the action listener, that selection is also
		// written back, so "Dog" becomes " ".
		for (int i = 0; i < _comboBox.getItemCount(); i++) {
			if (_comboBox.getItemAt(i).toString()
					.compareTo(e.getCell().getText()) == 0) {
				_comboBox.setSelectedIndex(i);
				break;
			}

			if (i == _comboBox.getItemCount() - 1) {
				_comboBox.setSelectedIndex(0);
			}
		}
		_comboBox.repaint();
	}

	/**
	 * TableDeleted.
	 */
	private void TableDeleted() {
		Reset();
	}

	/**
	 * Writes the selected combo box value to the clicked cell.
	 * 
	 * @param e
	 */
	private void _comboBox_Leave(ActionEvent e) {
		_comboBox.repaint();

		String text = _comboBox.getSelectedItem().toString();

		// Column 0 with the stored row; _row and _table come from the last left click on a cell.
		_table.getCell(0, _row).setText(text);
	}

	private int _row = -1;
	private TableNode _table = null;
	private Diagram diagram;
	private DiagramView diagramView;
	private JComboBox<String> _comboBox;

	/**
	 * Reset fields.
	 */
	private void Reset() {
		// Zero width and height hide the combo box; -1 and null mark that no cell is selected.
		_comboBox.setBounds(0, 1010, 0, 0);
		_row = -1;
		_table = null;
	}

	/*
	 * Creates the combo box, the DiagramView and the frame layout.
	 */
	private void initFrame() {
		
		// Index 0 is a blank entry, used as the fallback when a cell's text matches no animal.
		String[] animals = {" ",
				"Bear",
				"Eagle",
				"Elephant",
				"Mouse",
				"Whale"
		};

		_comboBox = new JComboBox<String>(animals);

		diagram = new Diagram();
		diagramView = new DiagramView(diagram);

		JScrollPane _scrollPane = new JScrollPane(diagramView);

		_docBounds = new Rectangle2D.Float(0, 0, 1000, 1000);

		_scrollPane.setName("_scrPane");
		_scrollPane.setAutoscrolls(true);

		_comboBox.setName("_comboBox");
		_comboBox.setBackground(Color.white);
		_comboBox.setEditable(false);
		_comboBox.setVisible(true);
		// Selected before the action listener is attached, so this writes to no cell.
		_comboBox.setSelectedIndex(0);
		_comboBox.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		_comboBox.setOpaque(true);
		// Starts outside the 400 by 400 frame, hidden until a cell is clicked.
		_comboBox.setBounds(1100, 1100, 40, 25);
		_comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_comboBox_Leave(e);
			}
		});

		// add the scroll pane in a panel
		JPanel _flowPanel = new JPanel();
		_flowPanel.setLayout(new BoxLayout(_flowPanel, BoxLayout.Y_AXIS));
		_flowPanel.add(_scrollPane);

		_flowPanel.setBounds(20, 20, 200, 200);

		Container cp = getContentPane();

		// add controls to Frame
		cp.add(_comboBox);
		// The combo box was added first, so it paints above the panel. The panel, added last to
		// the content pane's default BorderLayout, fills the pane, while the combo box keeps the
		// bounds set in code.
		cp.add(_flowPanel);

		// Frame
		setSize(new Dimension(400, 400));

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				InteractiveTableFrame.this.windowClosed();
			}
		});

	}

	private float _zoomFactor = 0;
	private Rectangle2D.Float _docBounds;

	public static void main(String[] args) {
		new InteractiveTableFrame().setVisible(true);
	}
}
