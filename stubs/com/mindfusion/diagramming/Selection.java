// Stand-in for the diagramming library's Selection class: the selected items of a diagram.
package com.mindfusion.diagramming;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

public class Selection
{
	private final Diagram diagram;
	final List<DiagramItem> items = new ArrayList<>();
	SelectionStyle handlesStyle;

	Selection(Diagram diagram)
	{
		this.diagram = diagram;
	}

	public DiagramItemList getItems()
	{
		DiagramItemList list = new DiagramItemList();
		list.addAll(items);
		return list;
	}

	public List<DiagramNode> getNodes()
	{
		List<DiagramNode> nodes = new ArrayList<>();
		for (DiagramItem item : items)
			if (item instanceof DiagramNode node)
				nodes.add(node);
		return nodes;
	}

	public List<DiagramLink> getLinks()
	{
		List<DiagramLink> links = new ArrayList<>();
		for (DiagramItem item : items)
			if (item instanceof DiagramLink link)
				links.add(link);
		return links;
	}

	public void setHandlesStyle(SelectionStyle handlesStyle)
	{
		this.handlesStyle = handlesStyle;
	}

	/** Makes item (or nothing, for null) the whole selection. */
	void set(DiagramItem item)
	{
		if (items.size() == (item == null ? 0 : 1) && (item == null || items.contains(item)))
			return;
		items.clear();
		if (item != null)
			items.add(item);
		changed();
	}

	void remove(DiagramItem item)
	{
		if (items.remove(item))
			changed();
	}

	private void changed()
	{
		diagram.repaint();
		EventObject e = new EventObject(diagram);
		for (DiagramAdapter l : diagram.listeners())
			l.selectionChanged(e);
	}
}
