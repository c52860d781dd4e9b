// Stand-in for the diagramming library's Pen class: an outline colour and width in diagram units.
package com.mindfusion.drawing;

import java.awt.Color;

public class Pen
{
	private final Color color;
	private final double width;

	public Pen(Color color, double width)
	{
		this.color = color;
		this.width = width;
	}

	public Color getColor()
	{
		return color;
	}

	public double getWidth()
	{
		return width;
	}
}
