// Stand-in for the diagramming library's NodeEvent class.
package com.mindfusion.diagramming;

import java.awt.geom.Point2D;
import java.util.EventObject;

public class NodeEvent extends EventObject
{
	private final DiagramNode node;
	private final int mouseButton;
	private final Point2D pointerPosition;

	public NodeEvent(Object source, DiagramNode node, int mouseButton, Point2D pointerPosition)
	{
		super(source);
		this.node = node;
		this.mouseButton = mouseButton;
		this.pointerPosition = pointerPosition;
	}

	public DiagramNode getNode()
	{
		return node;
	}

	public int getMouseButton()
	{
		return mouseButton;
	}

	public Point2D getPointerPosition()
	{
		return pointerPosition;
	}

	private static final long serialVersionUID = 1L;
}
