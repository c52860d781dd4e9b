// Stand-in for the diagramming library's NodeValidationEvent class: a listener may cancel the step.
package com.mindfusion.diagramming;

import java.util.EventObject;

public class NodeValidationEvent extends EventObject
{
	private final DiagramNode node;
	private boolean cancel;

	public NodeValidationEvent(Object source, DiagramNode node)
	{
		super(source);
		this.node = node;
	}

	public DiagramNode getNode()
	{
		return node;
	}

	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}

	public boolean getCancel()
	{
		return cancel;
	}

	private static final long serialVersionUID = 1L;
}
