// Stand-in for the diagramming library's GradientBrush class: a linear gradient at an angle.
package com.mindfusion.drawing;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GradientBrush extends Brush
{
	private final float[] positions;
	private final Color[] colors;
	private final float angle;

	public GradientBrush(Color color1, Color color2, float angle)
	{
		this(new float[] { 0, 1 }, new Color[] { color1, color2 }, angle);
	}

	public GradientBrush(float[] positions, Color[] colors, float angle)
	{
		this.positions = positions;
		this.colors = colors;
		this.angle = angle;
	}

	public float[] getPositions()
	{
		return positions;
	}

	public Color[] getColors()
	{
		return colors;
	}

	public float getAngle()
	{
		return angle;
	}

	public Color getColor()
	{
		return colors[0];
	}

	public Paint getPaint(Rectangle2D r)
	{
		// the gradient runs through the centre at the given angle (degrees, clockwise from the x axis)
		double a = Math.toRadians(angle);
		double half = (Math.abs(Math.cos(a)) * r.getWidth() + Math.abs(Math.sin(a)) * r.getHeight()) / 2 + 1e-3;
		double dx = Math.cos(a) * half, dy = Math.sin(a) * half;
		Point2D from = new Point2D.Double(r.getCenterX() - dx, r.getCenterY() - dy);
		Point2D to = new Point2D.Double(r.getCenterX() + dx, r.getCenterY() + dy);
		float[] stops = positions.clone();
		for (int i = 1; i < stops.length; i++)
			if (stops[i] <= stops[i - 1])
				stops[i] = Math.min(1, stops[i - 1] + 1e-4f);
		return new LinearGradientPaint(from, to, stops, colors);
	}
}
