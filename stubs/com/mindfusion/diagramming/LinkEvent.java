// Stand-in for the diagramming library's LinkEvent class.
package com.mindfusion.diagramming;

import java.util.EventObject;

public class LinkEvent extends EventObject
{
	private final DiagramLink link;

	public LinkEvent(Object source, DiagramLink link)
	{
		super(source);
		this.link = link;
	}

	public DiagramLink getLink()
	{
		return link;
	}

	private static final long serialVersionUID = 1L;
}
