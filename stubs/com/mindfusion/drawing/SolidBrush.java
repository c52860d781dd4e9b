// Stand-in for the diagramming library's SolidBrush class: one colour.
package com.mindfusion.drawing;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

public class SolidBrush extends Brush
{
	private final Color color;

	public SolidBrush(Color color)
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public Paint getPaint(Rectangle2D bounds)
	{
		return color;
	}
}
