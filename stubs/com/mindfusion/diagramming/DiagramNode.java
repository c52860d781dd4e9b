// Stand-in for the diagramming library's DiagramNode class: bounds, anchor points, links, the
// group of attached items, and the hooks through which a view creates a node.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class DiagramNode extends DiagramItem
{
	Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, 20, 20);
	AnchorPattern anchorPattern;
	Group subordinateGroup;
	AdjustmentHandles enabledHandles;
	final List<DiagramLink> outgoing = new ArrayList<>(), incoming = new ArrayList<>();
	private Point2D createStart;

	protected DiagramNode(Diagram parent)
	{
		super(parent);
	}

	public Rectangle2D.Float getBounds()
	{
		return (Rectangle2D.Float) bounds.clone();
	}

	public void setBounds(float x, float y, float width, float height)
	{
		setBounds(new Rectangle2D.Float(x, y, width, height));
	}

	/** Moves the items attached to this node by as much as it moves, and its links with it. */
	public void setBounds(Rectangle2D r)
	{
		double dx = r.getX() - bounds.x, dy = r.getY() - bounds.y;
		bounds = new Rectangle2D.Float((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
		if (subordinateGroup != null && (dx != 0 || dy != 0))
			for (DiagramItem item : new ArrayList<>(subordinateGroup.attached))
				if (item instanceof DiagramNode n && n != this)
				{
					Rectangle2D.Float b = n.bounds;
					n.setBounds(new Rectangle2D.Double(b.x + dx, b.y + dy, b.width, b.height));
				}
		for (DiagramLink link : getAllLinks())
			link.nodeMoved();
		changed();
	}

	public AnchorPattern getAnchorPattern()
	{
		return anchorPattern;
	}

	public void setAnchorPattern(AnchorPattern anchorPattern)
	{
		this.anchorPattern = anchorPattern;
		for (DiagramLink link : getAllLinks())
			link.nodeMoved();
		changed();
	}

	public List<DiagramLink> getAllLinks()
	{
		List<DiagramLink> all = new ArrayList<>(outgoing);
		for (DiagramLink link : incoming)
			if (!all.contains(link))
				all.add(link);
		return all;
	}

	public Group getSubordinateGroup()
	{
		return subordinateGroup;
	}

	/** Attaches this node to the subordinate group of node, made on first use. */
	public void attachTo(DiagramNode node, AttachToNode attachTo)
	{
		if (node.subordinateGroup == null)
			new Group(node);
		// This stub ignores the attachTo argument and always attaches the node to corner 0 of the
		// group. The library places the attachment where that argument says.
		node.subordinateGroup.attachToCorner(this, 0);
	}

	public void setEnabledHandles(AdjustmentHandles enabledHandles)
	{
		this.enabledHandles = enabledHandles;
	}

	boolean canResize()
	{
		return enabledHandles == null;
	}

	protected void startCreate(Point2D org)
	{
		createStart = org;
		bounds = new Rectangle2D.Float((float) org.getX(), (float) org.getY(), 0, 0);
	}

	protected void updateCreate(Point2D current)
	{
		Rectangle2D r = new Rectangle2D.Double();
		r.setFrameFromDiagonal(createStart, current);
		setBounds(r);
	}

	protected boolean allowCreate(Point2D current, InteractionState ist)
	{
		return true;
	}

	protected void completeCreate(Point2D end)
	{
	}

	protected Rectangle2D getRepaintRect(boolean includeConnected)
	{
		Rectangle2D r = area();
		if (includeConnected)
			for (DiagramLink link : getAllLinks())
				r.add(link.area());
		return r;
	}

	Rectangle2D area()
	{
		return getBounds();
	}

	float rotation()
	{
		return 0;
	}

	/** Turns diagram points with the node's rotation. */
	AffineTransform rotationTransform()
	{
		return AffineTransform.getRotateInstance(Math.toRadians(rotation()), bounds.getCenterX(), bounds.getCenterY());
	}

	int anchorCount()
	{
		return anchorPattern == null ? 0 : anchorPattern.points.length;
	}

	/** Where anchor point i of the pattern is, turned with the node. */
	Point2D anchorPosition(int i)
	{
		AnchorPoint a = anchorPattern.points[i];
		Point2D p = new Point2D.Double(bounds.x + bounds.width * a.x / 100, bounds.y + bounds.height * a.y / 100);
		return rotationTransform().transform(p, null);
	}

	/** The index of the anchor point nearest to p that allows outgoing or incoming links, or -1. */
	int nearestAnchor(Point2D p, boolean outgoing)
	{
		int best = -1;
		for (int i = 0; i < anchorCount(); i++)
		{
			AnchorPoint a = anchorPattern.points[i];
			if ((outgoing ? a.allowOutgoing : a.allowIncoming)
					&& (best < 0 || anchorPosition(i).distance(p) < anchorPosition(best).distance(p)))
				best = i;
		}
		return best;
	}

	/** The point where the line from the centre towards p leaves the bounds. */
	Point2D borderPoint(Point2D p)
	{
		double cx = bounds.getCenterX(), cy = bounds.getCenterY();
		double dx = p.getX() - cx, dy = p.getY() - cy;
		if (dx == 0 && dy == 0)
			return new Point2D.Double(cx, cy);
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : bounds.width / 2 / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : bounds.height / 2 / Math.abs(dy));
		// from the bounds in towards the centre, to where the outline is
		java.awt.Shape outline = rotationTransform().createTransformedShape(outline());
		double inside = 0;
		for (int i = 0; i < 20; i++)
		{
			double mid = (inside + t) / 2;
			if (outline.contains(cx + dx * mid, cy + dy * mid))
				inside = mid;
			else
				t = mid;
		}
		return new Point2D.Double(cx + dx * t, cy + dy * t);
	}

	java.awt.Shape outline()
	{
		return bounds;
	}

	boolean hitTest(Point2D p, double tolerance)
	{
		Point2D q = new Point2D.Double();
		try
		{
			rotationTransform().inverseTransform(p, q);
		}
		catch (java.awt.geom.NoninvertibleTransformException e)
		{
			q = p;
		}
		Rectangle2D.Float b = bounds;
		return q.getX() >= b.x - tolerance && q.getX() <= b.x + b.width + tolerance
				&& q.getY() >= b.y - tolerance && q.getY() <= b.y + b.height + tolerance;
	}

	/** The node style of the diagram for this kind of node. */
	private Style style()
	{
		return parent == null ? null : this instanceof TableNode ? parent.tableNodeStyle : parent.shapeNodeStyle;
	}

	/** The node's brush, else its node style's, else the diagram style's. */
	com.mindfusion.drawing.Brush fillBrush()
	{
		Style own = style();
		if (brush != null)
			return brush;
		if (own != null && own.brush != null)
			return own.brush;
		if (parent != null && parent.diagramStyle.brush != null)
			return parent.diagramStyle.brush;
		return new SolidBrush(this instanceof TableNode ? Color.white : new Color(220, 230, 250));
	}

	void strokeOutline(Graphics2D g, java.awt.Shape outline)
	{
		Style own = style();
		Color color = pen != null ? pen.getColor()
				: own != null && own.stroke != null ? own.stroke.getColor() : Color.black;
		double width = pen != null ? pen.getWidth()
				: own != null && own.strokeThickness != null ? own.strokeThickness : 0;
		g.setColor(color);
		g.setStroke(stroke(g, width));
		g.draw(outline);
	}
}
