// Stand-in for the diagramming library's DrawAnchorPointEvent class: raised for each anchor mark of
// the Custom style; graphics and location are in diagram units.
package com.mindfusion.diagramming;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.EventObject;

public class DrawAnchorPointEvent extends EventObject
{
	private final Graphics2D graphics;
	private final Point2D location;

	public DrawAnchorPointEvent(Object source, Graphics2D graphics, Point2D location)
	{
		super(source);
		this.graphics = graphics;
		this.location = location;
	}

	public Graphics2D getGraphics()
	{
		return graphics;
	}

	public Point2D getLocation()
	{
		return location;
	}

	private static final long serialVersionUID = 1L;
}
