// Stand-in for the diagramming library's Shape class: a named outline, given in percent of the
// bounds it is drawn in.
package com.mindfusion.diagramming;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

public class Shape
{
	private static final Map<String, Shape> shapes = new HashMap<>();
	private static final float[] BOX = { 0, 0, 100, 0, 100, 100, 0, 100 };

	static
	{
		for (String id : new String[] { "Rectangle", "Actor", "Cube", "Cylinder", "BeginLoop", "Cloud",
				"ConnectedIssues", "CreateRequest", "Arrow1", "Arrow2", "Arrow3", "Arrow4", "Arrow5",
				"Arrow6", "Arrow7", "Arrow8", "Arrow9", "BowArrow" })
			add(id, BOX);
		add("RoundRect", null);
		add("Ellipse", null);
		add("Circle", null);
		add("Decision", new float[] { 50, 0, 100, 50, 50, 100, 0, 50 });
		add("Rhombus", new float[] { 50, 0, 100, 50, 50, 100, 0, 50 });
		add("Arrow", new float[] { 0, 30, 65, 30, 65, 0, 100, 50, 65, 100, 65, 70, 0, 70 });
		add("BackSlash", new float[] { 0, 0, 25, 0, 100, 100, 75, 100 });
		add("Collate", new float[] { 0, 0, 100, 0, 0, 100, 100, 100 });
		add("ConeUp", new float[] { 50, 0, 100, 100, 0, 100 });
		add("ConeDown", new float[] { 0, 0, 100, 0, 50, 100 });
		// arrowhead shapes: the tip of the link is at (50, 0), the link comes in from below
		add("Triangle", new float[] { 50, 0, 100, 100, 0, 100 });
		add("RevTriangle", new float[] { 0, 0, 100, 0, 50, 100 });
		add("None", new float[0]);
	}

	private static void add(String id, float[] points)
	{
		shapes.put(id, new Shape(id, points));
	}

	private final String id;
	private final float[] points;

	private Shape(String id, float[] points)
	{
		this.id = id;
		this.points = points;
	}

	/** The shared shape of that id, or null for an id it does not know. */
	public static Shape fromId(String id)
	{
		return shapes.get(id);
	}

	public String getId()
	{
		return id;
	}

	/** The outline of this shape in the given bounds. */
	public java.awt.Shape outline(Rectangle2D r)
	{
		double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
		switch (id)
		{
		case "Ellipse":
			return new Ellipse2D.Double(x, y, w, h);
		case "Circle":
			double d = Math.min(w, h);
			return new Ellipse2D.Double(x + (w - d) / 2, y + (h - d) / 2, d, d);
		case "RoundRect":
			double arc = Math.min(w, h) / 4;
			return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
		default:
			Path2D.Double path = new Path2D.Double();
			for (int i = 0; i + 1 < points.length; i += 2)
			{
				double px = x + w * points[i] / 100, py = y + h * points[i + 1] / 100;
				if (i == 0)
					path.moveTo(px, py);
				else
					path.lineTo(px, py);
			}
			if (points.length > 0)
				path.closePath();
			return path;
		}
	}
}
