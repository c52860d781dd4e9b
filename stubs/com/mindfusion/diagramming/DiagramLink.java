// Stand-in for the diagramming library's DiagramLink class: a path between two nodes, its ends on
// anchor points where the nodes have them, with a head, a base and a text.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class DiagramLink extends DiagramItem
{
	DiagramNode origin, destination;
	int originAnchor, destinationAnchor;
	final boolean autoAnchors;
	List<Point2D> points = new ArrayList<>();
	LinkShape shape;
	int segments;
	Orientation cascadeOrientation;
	Shape headShape, baseShape;
	float headShapeSize, baseShapeSize;
	Brush headBrush, baseBrush;

	DiagramLink(Diagram parent, DiagramNode origin, int originAnchor, DiagramNode destination, int destinationAnchor)
	{
		super(parent);
		this.origin = origin;
		this.destination = destination;
		this.originAnchor = originAnchor;
		this.destinationAnchor = destinationAnchor;
		autoAnchors = originAnchor < 0 && destinationAnchor < 0;
		shape = parent.linkShape;
		segments = parent.linkSegments;
		cascadeOrientation = parent.linkCascadeOrientation;
		headShape = parent.linkHeadShape;
		headShapeSize = baseShapeSize = parent.linkHeadShapeSize;
		origin.outgoing.add(this);
		destination.incoming.add(this);
		nodeMoved();
	}

	public DiagramNode getOrigin()
	{
		return origin;
	}

	public DiagramNode getDestination()
	{
		return destination;
	}

	public int getOriginAnchor()
	{
		return originAnchor;
	}

	public int getDestinationAnchor()
	{
		return destinationAnchor;
	}

	/** The head shape of that id; an unknown or empty id draws no head. */
	public void setHeadShape(String id)
	{
		headShape = Shape.fromId(id);
		changed();
	}

	public void setBaseShape(String id)
	{
		baseShape = Shape.fromId(id);
		changed();
	}

	public void setHeadBrush(Brush headBrush)
	{
		this.headBrush = headBrush;
		changed();
	}

	public void setBaseBrush(Brush baseBrush)
	{
		this.baseBrush = baseBrush;
		changed();
	}

	public void setBaseShapeSize(float baseShapeSize)
	{
		this.baseShapeSize = baseShapeSize;
		changed();
	}

	Point2D startPoint()
	{
		if (originAnchor >= 0 && originAnchor < origin.anchorCount())
			return origin.anchorPosition(originAnchor);
		return origin.borderPoint(new Point2D.Double(destination.bounds.getCenterX(), destination.bounds.getCenterY()));
	}

	Point2D endPoint()
	{
		if (destinationAnchor >= 0 && destinationAnchor < destination.anchorCount())
			return destination.anchorPosition(destinationAnchor);
		return destination.borderPoint(new Point2D.Double(origin.bounds.getCenterX(), origin.bounds.getCenterY()));
	}

	/** Lays the path anew from the nodes: a straight or cascading line with the link's segments. */
	void nodeMoved()
	{
		if (autoAnchors)
		{
			originAnchor = origin.nearestAnchor(new Point2D.Double(destination.bounds.getCenterX(),
					destination.bounds.getCenterY()), true);
			destinationAnchor = destination.nearestAnchor(new Point2D.Double(origin.bounds.getCenterX(),
					origin.bounds.getCenterY()), false);
		}
		Point2D s = startPoint(), e = endPoint();
		List<Point2D> path = new ArrayList<>();
		path.add(s);
		if (shape == LinkShape.Cascading && segments > 1)
		{
			boolean horizontal = cascadeOrientation == Orientation.Horizontal || cascadeOrientation == Orientation.Auto
					&& Math.abs(e.getX() - s.getX()) >= Math.abs(e.getY() - s.getY());
			if (segments == 2)
				path.add(horizontal ? new Point2D.Double(e.getX(), s.getY()) : new Point2D.Double(s.getX(), e.getY()));
			else if (horizontal)
			{
				double mx = (s.getX() + e.getX()) / 2;
				path.add(new Point2D.Double(mx, s.getY()));
				path.add(new Point2D.Double(mx, e.getY()));
			}
			else
			{
				double my = (s.getY() + e.getY()) / 2;
				path.add(new Point2D.Double(s.getX(), my));
				path.add(new Point2D.Double(e.getX(), my));
			}
		}
		else
			for (int i = 1; i < segments; i++)
				path.add(new Point2D.Double(s.getX() + (e.getX() - s.getX()) * i / segments,
						s.getY() + (e.getY() - s.getY()) * i / segments));
		path.add(e);
		points = path;
	}

	/** The path's points, from the origin to the destination. */
	public List<Point2D> getPoints()
	{
		return points;
	}

	void setPoints(List<Point2D> route)
	{
		points = route;
		changed();
	}

	protected void draw(Graphics2D g, RenderOptions options)
	{
		Style style = parent.linkStyle;
		Color color = pen != null ? pen.getColor() : style.stroke != null ? style.stroke.getColor() : Color.black;
		double width = pen != null ? pen.getWidth() : style.strokeThickness != null ? style.strokeThickness : 0;
		g.setColor(color);
		g.setStroke(stroke(g, width));
		// The path is always drawn as straight segments between its points, whatever the link
		// shape. The library draws Bezier and Spline links as curves.
		Path2D.Double path = new Path2D.Double();
		path.moveTo(points.get(0).getX(), points.get(0).getY());
		for (Point2D p : points)
			path.lineTo(p.getX(), p.getY());
		g.draw(path);
		int n = points.size();
		Brush fill = headBrush != null ? headBrush : style.brush != null ? style.brush : style.headStroke;
		drawHead(g, headShape, points.get(n - 2), points.get(n - 1), headShapeSize, fill, color);
		drawHead(g, baseShape, points.get(1), points.get(0), baseShapeSize, baseBrush, color);
		if (!text.isEmpty())
		{
			Point2D a = points.get((n - 1) / 2), b = points.get((n - 1) / 2 + 1);
			Font f = font != null ? font
					: style.fontSize != null ? font().deriveFont(parent.pointsToUnits(style.fontSize)) : font();
			double h = g.getFontMetrics(f).getHeight();
			Rectangle2D r = new Rectangle2D.Double((a.getX() + b.getX()) / 2 - 500, (a.getY() + b.getY()) / 2 - h, 1000, h);
			drawText(g, text, r, f, textBrush != null ? textBrush.getColor()
					: style.textBrush != null ? style.textBrush.getColor() : Color.black, false);
		}
	}

	private static void drawHead(Graphics2D g, Shape head, Point2D from, Point2D tip, float size, Brush fill, Color color)
	{
		if (head == null || from.distance(tip) == 0)
			return;
		AffineTransform old = g.getTransform();
		g.translate(tip.getX(), tip.getY());
		g.rotate(Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX()) + Math.PI / 2);
		java.awt.Shape outline = head.outline(new Rectangle2D.Float(-size / 2, 0, size, size));
		g.setColor(fill != null ? fill.getColor() : color);
		g.fill(outline);
		g.setColor(color);
		g.draw(outline);
		g.setTransform(old);
	}

	boolean hitTest(Point2D p, double tolerance)
	{
		for (int i = 1; i < points.size(); i++)
			if (Line2D.ptSegDist(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(),
					points.get(i).getY(), p.getX(), p.getY()) <= tolerance)
				return true;
		return false;
	}

	Rectangle2D area()
	{
		Rectangle2D r = new Rectangle2D.Double(points.get(0).getX(), points.get(0).getY(), 0, 0);
		for (Point2D p : points)
			r.add(p);
		return r;
	}
}
