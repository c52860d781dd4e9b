// Stand-in for the diagramming library's Brush class: the paint that fills an item.
package com.mindfusion.drawing;

import java.awt.Paint;
import java.awt.geom.Rectangle2D;

public abstract class Brush
{
	/** The paint for an area with these bounds. */
	public abstract Paint getPaint(Rectangle2D bounds);

	/** The colour that stands for the brush where one colour is needed (text, outlines). */
	public abstract java.awt.Color getColor();
}
