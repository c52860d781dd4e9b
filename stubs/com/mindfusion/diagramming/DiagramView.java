// Stand-in for the diagramming library's DiagramView class: a Swing component that draws its
// diagram at the measure unit and zoom, and lets the mouse and keyboard select, move, resize,
// create, link, delete and edit items; node templates dropped on it become nodes.
package com.mindfusion.diagramming;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

public class DiagramView extends JComponent
{
	private enum Mode { None, Click, Move, Resize, Create, Link }

	private Diagram diagram;
	private Behavior behavior = Behavior.LinkShapes;
	private boolean allowInplaceEdit, autoScroll;
	private float zoomFactor = 100;
	private final PrintOptions printOptions = new PrintOptions();
	final List<JComponent> followers = new ArrayList<>();

	private Mode mode = Mode.None;
	private boolean dragged;
	private Point pressDevice;
	private Point2D pressPoint, current;
	private DiagramNode target;
	private Rectangle2D.Float startBounds;
	private int corner;
	private JTextField editor;

	public DiagramView()
	{
		this(new Diagram());
	}

	public DiagramView(Diagram diagram)
	{
		setDiagram(diagram);
		setLayout(null);
		setFocusable(true);
		setOpaque(true);
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pressed(e);
			}

			public void mouseDragged(MouseEvent e)
			{
				dragged(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				released(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && allowInplaceEdit && behavior != Behavior.DoNothing)
					startEdit(toDoc(e.getPoint()));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSelection");
		getActionMap().put("deleteSelection", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (behavior != Behavior.DoNothing)
					for (DiagramItem item : diagram.getSelection().getItems())
						diagram.remove(item);
			}

			private static final long serialVersionUID = 1L;
		});
		setTransferHandler(new TransferHandler()
		{
			public boolean canImport(TransferSupport support)
			{
				return support.isDataFlavorSupported(NodeListView.FLAVOR);
			}

			public boolean importData(TransferSupport support)
			{
				try
				{
					ShapeNode node = (ShapeNode) support.getTransferable().getTransferData(NodeListView.FLAVOR);
					Point p = support.isDrop() ? support.getDropLocation().getDropPoint() : new Point(0, 0);
					dropNode(node, toDoc(p));
					return true;
				}
				catch (Exception e)
				{
					return false;
				}
			}

			private static final long serialVersionUID = 1L;
		});
	}

	public Diagram getDiagram()
	{
		return diagram;
	}

	public void setDiagram(Diagram diagram)
	{
		if (this.diagram != null)
			this.diagram.views.remove(this);
		this.diagram = diagram;
		diagram.views.add(this);
		revalidate();
		repaint();
	}

	public Behavior getBehavior()
	{
		return behavior;
	}

	public void setBehavior(Behavior behavior)
	{
		this.behavior = behavior;
	}

	public void setAllowInplaceEdit(boolean allowInplaceEdit)
	{
		this.allowInplaceEdit = allowInplaceEdit;
	}

	public void setAutoScroll(boolean autoScroll)
	{
		this.autoScroll = autoScroll;
	}

	public float getZoomFactor()
	{
		return zoomFactor;
	}

	/** 100 draws at actual size. */
	public void setZoomFactor(float zoomFactor)
	{
		this.zoomFactor = zoomFactor;
		revalidate();
		repaint();
	}

	public PrintOptions getPrintOptions()
	{
		return printOptions;
	}

	// ---------------- coordinates

	double scale()
	{
		return diagram.measureUnit.getPixels() * zoomFactor / 100;
	}

	AffineTransform docTransform()
	{
		AffineTransform t = AffineTransform.getScaleInstance(scale(), scale());
		t.translate(-diagram.bounds.x, -diagram.bounds.y);
		return t;
	}

	public Rectangle docToDevice(Rectangle2D r)
	{
		return docTransform().createTransformedShape(r).getBounds();
	}

	Point2D toDoc(Point p)
	{
		return new Point2D.Double(p.x / scale() + diagram.bounds.x, p.y / scale() + diagram.bounds.y);
	}

	public Dimension getPreferredSize()
	{
		Rectangle2D e = diagram.extent();
		return new Dimension((int) Math.ceil((e.getMaxX() - diagram.bounds.x) * scale()),
				(int) Math.ceil((e.getMaxY() - diagram.bounds.y) * scale()));
	}

	// ---------------- drawing

	/**
	 * Repaints the area from the root pane down, so that components a window lays over the view
	 * (an editor such as a combo box) are painted over it again.
	 */
	public void repaint(long tm, int x, int y, int width, int height)
	{
		JRootPane root = SwingUtilities.getRootPane(this);
		if (root == null)
			super.repaint(tm, x, y, width, height);
		else
		{
			Rectangle r = SwingUtilities.convertRectangle(this, new Rectangle(x, y, width, height), root);
			root.repaint(tm, r.x, r.y, r.width, r.height);
		}
	}

	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(diagram.backBrush != null ? diagram.backBrush.getColor() : Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.transform(docTransform());
		paintDiagram(g, diagram, true);
		double px = 1 / scale();
		g.setStroke(new BasicStroke((float) px, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { (float) (3 * px) }, 0));
		g.setColor(Color.darkGray);
		for (DiagramItem item : diagram.getSelection().items)
			if (item instanceof DiagramNode n)
			{
				g.draw(n.area());
				if (n.canResize())
					for (int i = 0; i < 4; i++)
						g.fill(handle(n, i));
			}
			else
				for (Point2D p : ((DiagramLink) item).points)
					g.fill(new Rectangle2D.Double(p.getX() - 3 * px, p.getY() - 3 * px, 6 * px, 6 * px));
		if (mode == Mode.Create && dragged)
			target.draw(g, new RenderOptions());
		if (mode == Mode.Link && dragged)
			g.draw(new Line2D.Double(pressPoint, current));
		g.dispose();
		for (JComponent follower : followers)
			follower.repaint();
	}

	/** Draws the items in order and the nodes' anchor marks. */
	static void paintDiagram(Graphics2D g, Diagram diagram, boolean anchors)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		RenderOptions options = new RenderOptions();
		for (DiagramItem item : new ArrayList<>(diagram.items))
			item.draw(g, options);
		if (!anchors)
			return;
		double size = Math.max(1, Math.min(2, 6 * DiagramItem.pixel(g)));
		for (DiagramNode node : diagram.getNodes())
			for (int i = 0; i < node.anchorCount(); i++)
			{
				AnchorPoint a = node.anchorPattern.points[i];
				Point2D p = node.anchorPosition(i);
				g.setColor(a.color);
				g.setStroke(DiagramItem.stroke(g, 0));
				if (a.markStyle == MarkStyle.Custom)
					for (DiagramAdapter l : diagram.listeners())
						l.drawAnchorPoint(new DrawAnchorPointEvent(diagram, g, (Point2D) p.clone()));
				else if (a.markStyle == MarkStyle.Circle)
					g.draw(new Ellipse2D.Double(p.getX() - size / 2, p.getY() - size / 2, size, size));
				else
					g.draw(new Rectangle2D.Double(p.getX() - size / 2, p.getY() - size / 2, size, size));
			}
	}

	/** Corner handle i (top-left, top-right, bottom-right, bottom-left) of a node, 6 pixels wide. */
	private Rectangle2D handle(DiagramNode n, int i)
	{
		double h = 6 / scale();
		Rectangle2D.Float b = n.bounds;
		double x = i == 1 || i == 2 ? b.getMaxX() : b.x, y = i >= 2 ? b.getMaxY() : b.y;
		return new Rectangle2D.Double(x - h / 2, y - h / 2, h, h);
	}

	// ---------------- mouse

	/** The topmost item under p that is not locked. */
	private DiagramItem itemAt(Point2D p, boolean nodesOnly)
	{
		for (int i = diagram.items.size() - 1; i >= 0; i--)
		{
			DiagramItem item = diagram.items.get(i);
			if (!item.locked && (!nodesOnly || item instanceof DiagramNode) && item.hitTest(p, 3 / scale()))
				return item;
		}
		return null;
	}

	private void pressed(MouseEvent e)
	{
		requestFocusInWindow();
		endEdit(true);
		mode = Mode.None;
		dragged = false;
		pressDevice = e.getPoint();
		pressPoint = current = toDoc(e.getPoint());
		if (behavior == Behavior.DoNothing)
			return;
		mode = Mode.Click;
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		for (DiagramNode n : diagram.getSelection().getNodes())
			for (int i = 0; i < 4 && n.canResize(); i++)
				if (handle(n, i).contains(pressPoint))
				{
					mode = Mode.Resize;
					target = n;
					corner = i;
					return;
				}
		DiagramItem hit = itemAt(pressPoint, false);
		if (hit instanceof DiagramNode n)
		{
			target = n;
			mode = diagram.getSelection().items.contains(n) ? Mode.Move : Mode.Link;
		}
		else if (hit == null && behavior != Behavior.DrawLinks)
		{
			target = behavior == Behavior.LinkTables ? new TableNode(diagram) : new ShapeNode(diagram);
			mode = Mode.Create;
		}
	}

	private void dragged(MouseEvent e)
	{
		current = toDoc(e.getPoint());
		if (!dragged)
		{
			if (mode == Mode.None || mode == Mode.Click || pressDevice.distance(e.getPoint()) < 3)
				return;
			dragged = true;
			if (mode == Mode.Move || mode == Mode.Resize)
			{
				startBounds = target.getBounds();
				NodeValidationEvent ev = new NodeValidationEvent(diagram, target);
				for (DiagramAdapter l : diagram.listeners())
					l.nodeStartModifying(ev);
			}
			if (mode == Mode.Create)
				target.startCreate(pressPoint);
		}
		double dx = current.getX() - pressPoint.getX(), dy = current.getY() - pressPoint.getY();
		Rectangle2D.Float b = startBounds;
		if (mode == Mode.Move)
			modify(new Rectangle2D.Double(b.x + dx, b.y + dy, b.width, b.height));
		else if (mode == Mode.Resize)
		{
			Point2D fixed = new Point2D.Double(corner == 1 || corner == 2 ? b.x : b.getMaxX(), corner >= 2 ? b.y : b.getMaxY());
			Rectangle2D r = new Rectangle2D.Double();
			r.setFrameFromDiagonal(fixed, current);
			modify(r);
		}
		else if (mode == Mode.Create)
			target.updateCreate(current);
		if (autoScroll)
			scrollRectToVisible(new Rectangle(e.getX() - 10, e.getY() - 10, 20, 20));
		repaint();
	}

	/** One step of moving or resizing; a step that a listener cancels puts the node back. */
	private void modify(Rectangle2D r)
	{
		Rectangle2D.Float old = target.getBounds();
		target.setBounds(r);
		NodeValidationEvent ev = new NodeValidationEvent(diagram, target);
		for (DiagramAdapter l : diagram.listeners())
			l.nodeModifying(ev);
		if (ev.getCancel())
			target.setBounds(old);
	}

	private void released(MouseEvent e)
	{
		Point2D p = toDoc(e.getPoint());
		Mode m = mode;
		mode = Mode.None;
		repaint();
		if (m == Mode.None)
			return;
		if (!dragged)
			click(p, e.getButton());
		else if (m == Mode.Move || m == Mode.Resize)
			diagram.nodeModified(target);
		else if (m == Mode.Create)
		{
			Rectangle2D.Float b = target.bounds;
			if (b.width * scale() < 3 || b.height * scale() < 3 || !target.allowCreate(p, InteractionState.CreatingNode))
				return;
			target.completeCreate(p);
			created(target);
		}
		else if (m == Mode.Link)
			drawLink(target, p);
	}

	private void click(Point2D p, int button)
	{
		DiagramItem hit = itemAt(p, false);
		if (button == MouseEvent.BUTTON1)
			diagram.getSelection().set(hit);
		if (hit instanceof DiagramNode node)
		{
			for (DiagramAdapter l : diagram.listeners())
				l.nodeClicked(new NodeEvent(diagram, node, button, p));
			Point cell = new Point();
			if (node instanceof TableNode table && table.cellFromPoint(p, cell) && cell.y >= 0)
				for (DiagramAdapter l : diagram.listeners())
					l.cellClicked(new CellEvent(diagram, table, cell.y, table.getCell(cell.x, cell.y), button, p));
		}
	}

	/** Adds a node that the user made, raising nodeCreated. */
	private void created(DiagramNode node)
	{
		diagram.add(node);
		for (DiagramAdapter l : diagram.listeners())
			l.nodeCreated(new NodeEvent(diagram, node, MouseEvent.BUTTON1, null));
		if (diagram.selectAfterCreate && diagram.items.contains(node))
			diagram.getSelection().set(node);
	}

	/** Draws a link from origin to the node under p, where the diagram's rules allow it. */
	private void drawLink(DiagramNode origin, Point2D p)
	{
		DiagramItem hit = itemAt(p, true);
		if (!(hit instanceof DiagramNode destination) || destination == origin && !diagram.allowSelfLoops)
			return;
		if (!diagram.allowLinksRepeat)
			for (DiagramLink link : origin.outgoing)
				if (link.destination == destination)
					return;
		int originAnchor = origin.nearestAnchor(pressPoint, true), destinationAnchor = destination.nearestAnchor(p, false);
		if (origin.anchorCount() > 0 && originAnchor < 0 || destination.anchorCount() > 0 && destinationAnchor < 0)
			return;
		DiagramLink link = new DiagramLink(diagram, origin, originAnchor, destination, destinationAnchor);
		boolean route = diagram.routingOptions.triggerRerouting.contains(RerouteLinks.WhileCreating);
		if (!route)
			diagram.routerSuspended++;
		diagram.add(link);
		if (!route)
			diagram.routerSuspended--;
		for (DiagramAdapter l : diagram.listeners())
			l.linkCreated(new LinkEvent(diagram, link));
		if (diagram.selectAfterCreate && diagram.items.contains(link))
			diagram.getSelection().set(link);
	}

	/** Puts a copy of a dragged template node into the diagram, centred on p. */
	void dropNode(ShapeNode node, Point2D p)
	{
		Rectangle2D.Float b = node.bounds;
		node.parent = diagram;
		node.setBounds((float) (p.getX() - b.width / 2), (float) (p.getY() - b.height / 2), b.width, b.height);
		created(node);
	}

	// ---------------- in-place editing

	private void startEdit(Point2D p)
	{
		DiagramItem hit = itemAt(p, true);
		Point cell = new Point();
		Rectangle2D area;
		String text;
		if (hit instanceof TableNode table && table.cellFromPoint(p, cell))
		{
			area = cell.y < 0 ? new Rectangle2D.Float(table.bounds.x, table.bounds.y, table.bounds.width, table.captionHeight)
					: table.cellRect(cell.x, cell.y);
			text = cell.y < 0 ? table.caption : table.getCell(cell.x, cell.y).getText();
		}
		else if (hit instanceof ShapeNode node)
		{
			area = node.area();
			text = node.getText();
		}
		else
			return;
		editor = new JTextField(text);
		Rectangle at = docToDevice(area);
		editor.setBounds(at.union(new Rectangle(at.getLocation(), new Dimension(60, 22))));
		editor.addActionListener(e -> endEdit(true));
		editor.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					endEdit(false);
			}
		});
		editor.putClientProperty("target", new Object[] { hit, cell });
		add(editor);
		editor.requestFocusInWindow();
		repaint();
	}

	/** Ends in-place editing, keeping the text or dropping it. */
	private void endEdit(boolean keep)
	{
		JTextField field = editor;
		if (field == null)
			return;
		editor = null;
		remove(field);
		repaint();
		requestFocusInWindow();
		if (!keep)
			return;
		Object[] target = (Object[]) field.getClientProperty("target");
		Point cell = (Point) target[1];
		if (target[0] instanceof TableNode table)
		{
			if (cell.y < 0)
				table.setCaption(field.getText());
			else
				table.getCell(cell.x, cell.y).setText(field.getText());
		}
		else
			((DiagramItem) target[0]).setText(field.getText());
	}

	// ---------------- printing

	/** Shows the diagram on a page as it would print. */
	public void printPreview()
	{
		// This preview fits the whole diagram onto one A4-shaped page and never reads the print
		// options, whereas the library's preview takes its page setup from them.
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), "Print Preview");
		JPanel page = new JPanel()
		{
			protected void paintComponent(Graphics graphics)
			{
				super.paintComponent(graphics);
				Graphics2D g = (Graphics2D) graphics.create();
				int w = getWidth() - 40, h = (int) (w * 297 / 210.0);
				if (h > getHeight() - 40)
				{
					h = getHeight() - 40;
					w = (int) (h * 210 / 297.0);
				}
				g.setColor(Color.white);
				g.fillRect(20, 20, w, h);
				g.setColor(Color.gray);
				g.drawRect(20, 20, w, h);
				Rectangle2D e = diagram.extent();
				double s = Math.min((w - 20) / e.getWidth(), (h - 20) / e.getHeight());
				g.translate(30, 30);
				g.scale(s, s);
				g.translate(-e.getX(), -e.getY());
				paintDiagram(g, diagram, false);
				g.dispose();
			}

			private static final long serialVersionUID = 1L;
		};
		page.setBackground(Color.lightGray);
		dialog.add(page);
		dialog.setSize(500, 680);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	private static final long serialVersionUID = 1L;
}
