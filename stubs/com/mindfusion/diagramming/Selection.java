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
		return itemsOf(DiagramNode.class);
	}

	public List<DiagramLink> getLinks()
	{
		return itemsOf(DiagramLink.class);
	}

	private <T> List<T> itemsOf(Class<T> type)
	{
		List<T> list = new ArrayList<>();
		for (DiagramItem item : items)
			if (type.isInstance(item))
				list.add(type.cast(item));
		return list;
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
