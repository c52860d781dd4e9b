// Stand-in for the diagramming library's DiagramAdapter class: the diagram's events, each empty
// until a listener overrides it.
package com.mindfusion.diagramming;

import java.util.EventObject;

public class DiagramAdapter
{
	public void nodeCreated(NodeEvent e) {}
	public void nodeDeleted(NodeEvent e) {}
	public void nodeClicked(NodeEvent e) {}
	public void nodeStartModifying(NodeValidationEvent e) {}
	public void nodeModifying(NodeValidationEvent e) {}
	public void linkCreated(LinkEvent e) {}
	public void linkDeleted(LinkEvent e) {}
	public void cellClicked(CellEvent e) {}
	public void selectionChanged(EventObject e) {}
	public void drawAnchorPoint(DrawAnchorPointEvent e) {}
}
