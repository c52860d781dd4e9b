// Stand-in for the diagramming library's Diagram class: the items in order, the selection, the
// listeners, the settings that new items take, and the views that show it.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.GraphicsUnit;

import java.awt.Component;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Diagram
{
	final List<DiagramItem> items = new ArrayList<>();
	private final List<DiagramAdapter> listeners = new ArrayList<>();
	final List<Component> views = new ArrayList<>();
	private final Selection selection = new Selection(this);
	private final Factory factory = new Factory(this);
	final DiagramStyle diagramStyle = new DiagramStyle();
	final DiagramLinkStyle linkStyle = new DiagramLinkStyle();
	final TableNodeStyle tableNodeStyle = new TableNodeStyle();
	final Style shapeNodeStyle = new Style(), disabledHandlesStyle = new Style();
	final List<Object> nodeEffects = new ArrayList<>();
	final RoutingOptions routingOptions = new RoutingOptions();

	Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, 210, 297);
	GraphicsUnit measureUnit = GraphicsUnit.Millimeter;
	AutoResize autoResize;
	Brush backBrush;
	Font font;
	Shape defaultShape = Shape.fromId("Rectangle");
	LinkShape linkShape = LinkShape.Polyline;
	int linkSegments = 1;
	Orientation linkCascadeOrientation = Orientation.Auto;
	Shape linkHeadShape = Shape.fromId("Triangle");
	float linkHeadShapeSize = 4;
	boolean allowLinksRepeat = true, allowSelfLoops = true, selectAfterCreate = true, routeLinks, dirty;
	String tableCaption = "Table";
	float tableCaptionHeight = 5, tableRowHeight = 6;
	int tableColumnCount = 2, tableRowCount = 4;
	CellFrameStyle cellFrameStyle = CellFrameStyle.Simple;
	GridRouter linkRouter = new GridRouter();
	int routerSuspended;
	// kept, not drawn by the stand-in
	boolean tablesScrollable, showDisabledHandles, dynamicLinks;
	Object snapToAnchor, tableHandlesStyle, tableConnectionStyle, backgroundImageAlign, shadowsStyle;
	float adjustmentHandlesSize, shadowOffsetX, shadowOffsetY;

	public Diagram()
	{
	}

	// ---------------- items

	public Factory getFactory()
	{
		return factory;
	}

	public Selection getSelection()
	{
		return selection;
	}

	/** Adds an item made by code; one already in the diagram is left as it is. */
	public void add(DiagramItem item)
	{
		if (items.contains(item))
			return;
		item.parent = this;
		items.add(item);
		if (item instanceof DiagramLink link && routeLinks && routerSuspended == 0)
			linkRouter.route(this, link);
		changed();
	}

	/** The items in drawing order. */
	public List<DiagramItem> getItems()
	{
		return new ArrayList<>(items);
	}

	public ItemList<DiagramNode> getNodes()
	{
		return itemsOf(DiagramNode.class);
	}

	public ItemList<DiagramLink> getLinks()
	{
		return itemsOf(DiagramLink.class);
	}

	private <T extends DiagramItem> ItemList<T> itemsOf(Class<T> type)
	{
		ItemList<T> list = new ItemList<>();
		for (DiagramItem item : items)
			if (type.isInstance(item))
				list.add(type.cast(item));
		return list;
	}

	/** A list of the diagram's nodes or links; removing from it removes from the diagram. */
	public class ItemList<T extends DiagramItem> extends ArrayList<T>
	{
		public boolean remove(Object item)
		{
			super.remove(item);
			return Diagram.this.remove((DiagramItem) item);
		}

		public boolean removeAll(java.util.Collection<?> c)
		{
			boolean any = false;
			for (Object item : new ArrayList<>(c))
				any |= remove(item);
			return any;
		}

		private static final long serialVersionUID = 1L;
	}

	/** Removes an item, raising nodeDeleted or linkDeleted; a node's links go with it. */
	public boolean remove(DiagramItem item)
	{
		if (!items.contains(item))
			return false;
		if (item instanceof DiagramNode node)
		{
			for (DiagramLink link : node.getAllLinks())
				remove(link);
			if (node.subordinateGroup != null && node.subordinateGroup.autoDeleteItems)
				for (DiagramItem attached : new ArrayList<>(node.subordinateGroup.attached))
					remove(attached);
			for (DiagramItem other : items)
				if (other instanceof DiagramNode n && n.subordinateGroup != null)
					n.subordinateGroup.detach(node);
		}
		items.remove(item);
		selection.remove(item);
		if (item instanceof DiagramLink link)
		{
			link.origin.outgoing.remove(link);
			link.destination.incoming.remove(link);
			for (DiagramAdapter l : listeners())
				l.linkDeleted(new LinkEvent(this, link));
		}
		else
			for (DiagramAdapter l : listeners())
				l.nodeDeleted(new NodeEvent(this, (DiagramNode) item, 0, null));
		changed();
		return true;
	}

	public void clearAll()
	{
		selection.set(null);
		items.clear();
		changed();
	}

	public DiagramNode findNodeById(Object id)
	{
		for (DiagramItem item : items)
			if (item instanceof DiagramNode node && id.equals(node.getId()))
				return node;
		return null;
	}

	// ---------------- events and views

	public void addDiagramListener(DiagramAdapter listener)
	{
		listeners.add(listener);
	}

	List<DiagramAdapter> listeners()
	{
		return new ArrayList<>(listeners);
	}

	void changed()
	{
		dirty = true;
		repaint();
	}

	void repaint()
	{
		for (Component view : views)
		{
			if (view instanceof javax.swing.JComponent c)
				c.revalidate();
			view.repaint();
		}
	}

	public boolean getDirty()
	{
		return dirty;
	}

	/** The bounds, grown to hold every item. */
	Rectangle2D extent()
	{
		Rectangle2D r = (Rectangle2D) bounds.clone();
		for (DiagramItem item : items)
			r.add(item instanceof DiagramNode n ? n.getRepaintRect(false) : item.area());
		return r;
	}

	public Rectangle2D.Float getBounds()
	{
		return (Rectangle2D.Float) bounds.clone();
	}

	public void setBounds(Rectangle2D bounds)
	{
		this.bounds = new Rectangle2D.Float((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(),
				(float) bounds.getHeight());
		changed();
	}

	/** Makes the bounds the box of all items and a margin around it. */
	public void resizeToFitItems(float margin)
	{
		if (items.isEmpty())
			return;
		Rectangle2D r = null;
		for (DiagramItem item : items)
		{
			Rectangle2D a = item.area();
			if (r == null)
				r = a;
			else
				r.add(a);
		}
		double left = Math.min(0, r.getX() - margin), top = Math.min(0, r.getY() - margin);
		setBounds(new Rectangle2D.Double(left, top, r.getMaxX() + margin - left, r.getMaxY() + margin - top));
	}

	// ---------------- routing

	public void setRouteLinks(boolean routeLinks)
	{
		this.routeLinks = routeLinks;
	}

	public void setLinkRouter(GridRouter linkRouter)
	{
		this.linkRouter = linkRouter;
	}

	public RoutingOptions getRoutingOptions()
	{
		return routingOptions;
	}

	public void routeAllLinks()
	{
		for (DiagramLink link : getLinks())
			linkRouter.route(this, link);
	}

	public void suspendLinkRouter()
	{
		routerSuspended++;
	}

	public void resumeLinkRouter(boolean routeAll)
	{
		routerSuspended = Math.max(0, routerSuspended - 1);
		if (routeAll && routerSuspended == 0 && routeLinks)
			routeAllLinks();
	}

	/** Reroutes the links of a node that has moved, where the routing options ask for it. */
	void nodeModified(DiagramNode node)
	{
		if (routeLinks && routerSuspended == 0 && routingOptions.triggerRerouting.contains(RerouteLinks.WhenModified))
			for (DiagramLink link : node.getAllLinks())
				linkRouter.route(this, link);
	}

	// ---------------- units and fonts

	public void setMeasureUnit(GraphicsUnit measureUnit)
	{
		this.measureUnit = measureUnit;
		changed();
	}

	float pointsToUnits(float points)
	{
		return (float) (points * GraphicsUnit.Point.getPixels() / measureUnit.getPixels());
	}

	public void setFont(Font font)
	{
		this.font = font;
		changed();
	}

	/** The diagram's font, else the diagram style's, else 10 points of Arial. */
	Font effectiveFont()
	{
		if (font != null)
			return font;
		String family = diagramStyle.fontFamily != null ? diagramStyle.fontFamily : "Arial";
		float size = diagramStyle.fontSize != null ? diagramStyle.fontSize : 10;
		return new Font(family, Font.PLAIN, 1).deriveFont(pointsToUnits(size));
	}

	// ---------------- styles and settings

	public DiagramStyle getDiagramStyle()
	{
		return diagramStyle;
	}

	public DiagramLinkStyle getDiagramLinkStyle()
	{
		return linkStyle;
	}

	public TableNodeStyle getTableNodeStyle()
	{
		return tableNodeStyle;
	}

	public Style getShapeNodeStyle()
	{
		return shapeNodeStyle;
	}

	public Style getDisabledHandlesStyle()
	{
		return disabledHandlesStyle;
	}

	public List<Object> getNodeEffects()
	{
		return nodeEffects;
	}

	public void setBackBrush(Brush backBrush)
	{
		this.backBrush = backBrush;
		changed();
	}

	public void setAutoResize(AutoResize autoResize)
	{
		this.autoResize = autoResize;
	}

	public Shape getDefaultShape()
	{
		return defaultShape;
	}

	public void setDefaultShape(Shape defaultShape)
	{
		this.defaultShape = defaultShape;
	}

	public void setLinkShape(LinkShape linkShape)
	{
		this.linkShape = linkShape;
	}

	public void setLinkSegments(int linkSegments)
	{
		this.linkSegments = linkSegments;
	}

	public void setLinkCascadeOrientation(Orientation linkCascadeOrientation)
	{
		this.linkCascadeOrientation = linkCascadeOrientation;
	}

	/** The head of links drawn next; null draws none. */
	public void setLinkHeadShape(Shape linkHeadShape)
	{
		this.linkHeadShape = linkHeadShape;
	}

	public void setLinkHeadShapeSize(float linkHeadShapeSize)
	{
		this.linkHeadShapeSize = linkHeadShapeSize;
	}

	public void setAllowLinksRepeat(boolean allowLinksRepeat)
	{
		this.allowLinksRepeat = allowLinksRepeat;
	}

	public void setAllowSelfLoops(boolean allowSelfLoops)
	{
		this.allowSelfLoops = allowSelfLoops;
	}

	public void setSelectAfterCreate(boolean selectAfterCreate)
	{
		this.selectAfterCreate = selectAfterCreate;
	}

	public void setTableCaption(String tableCaption)
	{
		this.tableCaption = tableCaption;
	}

	public float getTableCaptionHeight()
	{
		return tableCaptionHeight;
	}

	public void setTableCaptionHeight(float tableCaptionHeight)
	{
		this.tableCaptionHeight = tableCaptionHeight;
	}

	public void setTableRowHeight(float tableRowHeight)
	{
		this.tableRowHeight = tableRowHeight;
	}

	public void setTableColumnCount(int tableColumnCount)
	{
		this.tableColumnCount = tableColumnCount;
	}

	public void setTableRowCount(int tableRowCount)
	{
		this.tableRowCount = tableRowCount;
	}

	public void setCellFrameStyle(CellFrameStyle cellFrameStyle)
	{
		this.cellFrameStyle = cellFrameStyle;
	}

	public void setTablesScrollable(boolean tablesScrollable)
	{
		this.tablesScrollable = tablesScrollable;
	}

	public void setTableHandlesStyle(HandlesStyle tableHandlesStyle)
	{
		this.tableHandlesStyle = tableHandlesStyle;
	}

	public void setTableConnectionStyle(TableConnectionStyle tableConnectionStyle)
	{
		this.tableConnectionStyle = tableConnectionStyle;
	}

	public void setAdjustmentHandlesSize(float adjustmentHandlesSize)
	{
		this.adjustmentHandlesSize = adjustmentHandlesSize;
	}

	public void setSnapToAnchor(SnapToAnchor snapToAnchor)
	{
		this.snapToAnchor = snapToAnchor;
	}

	public void setShowDisabledHandles(boolean showDisabledHandles)
	{
		this.showDisabledHandles = showDisabledHandles;
	}

	public void setBackgroundImageAlign(ImageAlign backgroundImageAlign)
	{
		this.backgroundImageAlign = backgroundImageAlign;
	}

	public void setDynamicLinks(boolean dynamicLinks)
	{
		this.dynamicLinks = dynamicLinks;
	}

	public void setShadowOffsetX(float shadowOffsetX)
	{
		this.shadowOffsetX = shadowOffsetX;
	}

	public void setShadowOffsetY(float shadowOffsetY)
	{
		this.shadowOffsetY = shadowOffsetY;
	}

	public void setShadowsStyle(ShadowsStyle shadowsStyle)
	{
		this.shadowsStyle = shadowsStyle;
	}

	// ---------------- files

	public void saveTo(String fileName) throws IOException
	{
		DiagramFile.save(this, new java.io.FileOutputStream(fileName));
	}

	public void loadFrom(String fileName) throws IOException
	{
		java.io.File file = new java.io.File(fileName);
		if (!file.isFile())
			throw new FileNotFoundException(fileName + " (no such file)");
		DiagramFile.load(this, new java.io.FileInputStream(file), fileName);
	}

	public void saveToXml(String fileName) throws IOException
	{
		// Here saveToXml writes the same format as saveTo, and loadFromXml reads it through
		// loadFrom. In the library, the Xml methods use an XML format distinct from saveTo's.
		saveTo(fileName);
	}

	public void loadFromXml(String fileName) throws IOException
	{
		loadFrom(fileName);
	}

	public String saveToString()
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try
		{
			DiagramFile.save(this, out);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toString(java.nio.charset.StandardCharsets.UTF_8);
	}

	public void loadFromString(String text)
	{
		try
		{
			DiagramFile.load(this, new java.io.ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
					"the text");
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
