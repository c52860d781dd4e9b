// Stand-in for the diagramming library's Group class: the items attached to a master node, which
// move with it.
package com.mindfusion.diagramming;

import java.util.ArrayList;
import java.util.List;

public class Group
{
	final DiagramNode master;
	final List<DiagramItem> attached = new ArrayList<>();
	boolean autoDeleteItems;

	Group(DiagramNode master)
	{
		this.master = master;
		master.subordinateGroup = this;
	}

	/**
	 * Ignores corner; the library keeps the item's offset from that corner.
	 */
	public void attachToCorner(DiagramItem item, int corner)
	{
		if (!attached.contains(item))
			attached.add(item);
	}

	public void detach(DiagramItem item)
	{
		attached.remove(item);
	}

	/** Whether the attached items are deleted with the master node. */
	public void setAutoDeleteItems(boolean autoDeleteItems)
	{
		this.autoDeleteItems = autoDeleteItems;
	}
}
