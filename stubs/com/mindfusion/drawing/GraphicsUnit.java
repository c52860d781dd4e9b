// Stand-in for the diagramming library's GraphicsUnit enum: the measure unit of a diagram.
package com.mindfusion.drawing;

public enum GraphicsUnit
{
	/**
	 * This stub has only these two units; the library's GraphicsUnit also has others, such as Inch
	 * and Pixel.
	 */
	Millimeter(96 / 25.4), Point(96 / 72.0);

	private final double pixels;

	GraphicsUnit(double pixels)
	{
		this.pixels = pixels;
	}

	/** Screen pixels (at 96 dpi) in one unit. */
	public double getPixels()
	{
		return pixels;
	}
}
