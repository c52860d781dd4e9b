// Part of the stand-in for the diagramming library: the one XML format (through the JDK) that
// saveTo, saveToXml and saveToString write and their load methods read.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.GradientBrush;
import com.mindfusion.drawing.GraphicsUnit;
import com.mindfusion.drawing.Pen;
import com.mindfusion.drawing.SolidBrush;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class writes and reads an XML layout of this stub's own; it is not the layout of the files
 * the library itself saves.
 */
class DiagramFile
{
	static void save(Diagram d, OutputStream out) throws IOException
	{
		try (out)
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("Diagram");
			doc.appendChild(root);
			root.setAttribute("bounds", rect(d.bounds));
			root.setAttribute("unit", d.measureUnit.name());
			set(root, "backBrush", brush(d.backBrush));
			set(root, "defaultShape", d.defaultShape == null ? null : d.defaultShape.getId());
			root.setAttribute("linkShape", d.linkShape.name());
			root.setAttribute("linkSegments", String.valueOf(d.linkSegments));
			root.setAttribute("linkCascade", d.linkCascadeOrientation.name());
			set(root, "linkHead", d.linkHeadShape == null ? null : d.linkHeadShape.getId());
			for (DiagramItem item : d.items)
			{
				Element e = doc.createElement(item.getClass().getSimpleName());
				if (item instanceof ShapeNode n)
				{
					set(e, "shape", n.shape == null ? null : n.shape.getId());
					e.setAttribute("rotation", String.valueOf(n.rotationAngle));
					e.setAttribute("transparent", String.valueOf(n.transparent));
					e.setAttribute("styled", String.valueOf(n.enableStyledText));
				}
				else if (item instanceof TableNode t)
				{
					e.setAttribute("caption", t.caption);
					e.setAttribute("captionHeight", String.valueOf(t.captionHeight));
					e.setAttribute("rowHeight", String.valueOf(t.rowHeight));
					e.setAttribute("columns", String.valueOf(t.columns.size()));
					for (Cell[] row : t.rows)
					{
						Element r = doc.createElement("Row");
						for (Cell c : row)
							r.appendChild(doc.createElement("Cell")).setTextContent(c.getText());
						e.appendChild(r);
					}
				}
				else if (item instanceof DiagramLink l)
				{
					e.setAttribute("origin", String.valueOf(d.items.indexOf(l.origin)));
					e.setAttribute("destination", String.valueOf(d.items.indexOf(l.destination)));
					e.setAttribute("originAnchor", String.valueOf(l.originAnchor));
					e.setAttribute("destinationAnchor", String.valueOf(l.destinationAnchor));
					e.setAttribute("linkShape", l.shape.name());
					e.setAttribute("segments", String.valueOf(l.segments));
					e.setAttribute("cascade", l.cascadeOrientation.name());
					set(e, "head", l.headShape == null ? null : l.headShape.getId());
					set(e, "base", l.baseShape == null ? null : l.baseShape.getId());
					e.setAttribute("headSize", String.valueOf(l.headShapeSize));
					set(e, "headBrush", brush(l.headBrush));
					set(e, "baseBrush", brush(l.baseBrush));
					StringBuilder points = new StringBuilder();
					for (Point2D p : l.points)
						points.append(p.getX()).append(',').append(p.getY()).append(' ');
					e.setAttribute("points", points.toString().trim());
				}
				else
					continue;
				if (item instanceof DiagramNode n)
				{
					e.setAttribute("bounds", rect(n.bounds));
					if (n.anchorPattern != null)
						e.appendChild(pattern(doc, n.anchorPattern));
					if (n.subordinateGroup != null)
					{
						StringBuilder attached = new StringBuilder();
						for (DiagramItem a : n.subordinateGroup.attached)
							attached.append(d.items.indexOf(a)).append(' ');
						e.setAttribute("attached", attached.toString().trim());
						e.setAttribute("autoDelete", String.valueOf(n.subordinateGroup.autoDeleteItems));
					}
					set(e, "handles", n.enabledHandles == null ? null : n.enabledHandles.name());
				}
				e.setAttribute("text", item.text);
				e.setAttribute("locked", String.valueOf(item.locked));
				set(e, "brush", brush(item.brush));
				set(e, "textBrush", brush(item.textBrush));
				set(e, "pen", item.pen == null ? null : color(item.pen.getColor()) + " " + item.pen.getWidth());
				set(e, "font", item.font == null ? null
						: item.font.getName() + "|" + item.font.getStyle() + "|" + item.font.getSize2D());
				set(e, "id", value(item.getId()));
				set(e, "tag", value(item.getTag()));
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("The diagram could not be written: " + e.getMessage(), e);
		}
	}

	/** Replaces what d holds by the diagram in the stream; on any error d stays as it was. */
	static void load(Diagram d, InputStream in, String name) throws IOException
	{
		Element root;
		try (in)
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = f.newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new IOException(name + " holds no diagram: " + e.getMessage(), e);
		}
		if (!root.getTagName().equals("Diagram"))
			throw new IOException(name + " holds no diagram");
		Diagram tmp = new Diagram();
		List<DiagramItem> items = new ArrayList<>();
		try
		{
			tmp.bounds = (Rectangle2D.Float) rect(root.getAttribute("bounds"));
			tmp.measureUnit = GraphicsUnit.valueOf(root.getAttribute("unit"));
			tmp.backBrush = brush(root.getAttribute("backBrush"));
			tmp.defaultShape = Shape.fromId(root.getAttribute("defaultShape"));
			tmp.linkShape = LinkShape.valueOf(root.getAttribute("linkShape"));
			tmp.linkSegments = Integer.parseInt(root.getAttribute("linkSegments"));
			tmp.linkCascadeOrientation = Orientation.valueOf(root.getAttribute("linkCascade"));
			tmp.linkHeadShape = Shape.fromId(root.getAttribute("linkHead"));
			NodeList list = root.getChildNodes();
			List<Element> elements = new ArrayList<>();
			for (int i = 0; i < list.getLength(); i++)
				if (list.item(i) instanceof Element e)
					elements.add(e);
			for (Element e : elements)
			{
				DiagramItem item;
				switch (e.getTagName())
				{
				case "ShapeNode":
					ShapeNode n = new ShapeNode(d);
					n.shape = Shape.fromId(e.getAttribute("shape"));
					n.rotationAngle = Float.parseFloat(e.getAttribute("rotation"));
					n.transparent = Boolean.parseBoolean(e.getAttribute("transparent"));
					n.enableStyledText = Boolean.parseBoolean(e.getAttribute("styled"));
					item = n;
					break;
				case "TableNode":
					TableNode t = new TableNode(d);
					t.caption = e.getAttribute("caption");
					t.captionHeight = Float.parseFloat(e.getAttribute("captionHeight"));
					t.rowHeight = Float.parseFloat(e.getAttribute("rowHeight"));
					t.columns.clear();
					t.rows.clear();
					for (int i = Integer.parseInt(e.getAttribute("columns")); i > 0; i--)
						t.columns.add(new Column());
					NodeList rows = e.getElementsByTagName("Row");
					for (int r = 0; r < rows.getLength(); r++)
					{
						NodeList cells = ((Element) rows.item(r)).getElementsByTagName("Cell");
						Cell[] row = new Cell[t.columns.size()];
						for (int c = 0; c < row.length; c++)
						{
							row[c] = new Cell(t);
							row[c].setText(cells.item(c).getTextContent());
						}
						t.rows.add(row);
					}
					item = t;
					break;
				case "DiagramLink":
					DiagramLink l = new DiagramLink(tmp, (DiagramNode) items.get(Integer.parseInt(e.getAttribute("origin"))),
							Integer.parseInt(e.getAttribute("originAnchor")),
							(DiagramNode) items.get(Integer.parseInt(e.getAttribute("destination"))),
							Integer.parseInt(e.getAttribute("destinationAnchor")));
					l.shape = LinkShape.valueOf(e.getAttribute("linkShape"));
					l.segments = Integer.parseInt(e.getAttribute("segments"));
					l.cascadeOrientation = Orientation.valueOf(e.getAttribute("cascade"));
					l.headShape = Shape.fromId(e.getAttribute("head"));
					l.baseShape = Shape.fromId(e.getAttribute("base"));
					l.headShapeSize = Float.parseFloat(e.getAttribute("headSize"));
					l.headBrush = brush(e.getAttribute("headBrush"));
					l.baseBrush = brush(e.getAttribute("baseBrush"));
					l.points = new ArrayList<>();
					for (String p : e.getAttribute("points").split(" "))
						l.points.add(new Point2D.Double(Double.parseDouble(p.split(",")[0]), Double.parseDouble(p.split(",")[1])));
					item = l;
					break;
				default:
					throw new IOException("unknown item " + e.getTagName());
				}
				if (item instanceof DiagramNode n)
				{
					n.bounds = (Rectangle2D.Float) rect(e.getAttribute("bounds"));
					NodeList patterns = e.getElementsByTagName("AnchorPattern");
					if (patterns.getLength() > 0)
						n.anchorPattern = pattern((Element) patterns.item(0));
					if (!e.getAttribute("handles").isEmpty())
						n.enabledHandles = AdjustmentHandles.valueOf(e.getAttribute("handles"));
				}
				item.text = e.getAttribute("text");
				item.locked = Boolean.parseBoolean(e.getAttribute("locked"));
				item.brush = brush(e.getAttribute("brush"));
				item.textBrush = brush(e.getAttribute("textBrush"));
				if (!e.getAttribute("pen").isEmpty())
				{
					String[] pen = e.getAttribute("pen").split(" ");
					item.pen = new Pen(color(pen[0]), Double.parseDouble(pen[1]));
				}
				if (!e.getAttribute("font").isEmpty())
				{
					String[] font = e.getAttribute("font").split("\\|");
					item.font = new Font(font[0], Integer.parseInt(font[1]), 1).deriveFont(Float.parseFloat(font[2]));
				}
				item.setId(value(e.getAttribute("id")));
				item.setTag(value(e.getAttribute("tag")));
				items.add(item);
			}
			for (int i = 0; i < elements.size(); i++)
				if (!elements.get(i).getAttribute("attached").isEmpty())
				{
					Group g = new Group((DiagramNode) items.get(i));
					g.autoDeleteItems = Boolean.parseBoolean(elements.get(i).getAttribute("autoDelete"));
					for (String a : elements.get(i).getAttribute("attached").split(" "))
						g.attached.add(items.get(Integer.parseInt(a)));
				}
		}
		catch (IOException e)
		{
			throw new IOException(name + " holds no diagram: " + e.getMessage(), e);
		}
		catch (RuntimeException e)
		{
			throw new IOException(name + " holds no diagram: " + e, e);
		}
		d.getSelection().set(null);
		d.items.clear();
		for (DiagramItem item : items)
		{
			item.parent = d;
			d.items.add(item);
		}
		d.bounds = tmp.bounds;
		d.measureUnit = tmp.measureUnit;
		d.backBrush = tmp.backBrush;
		d.defaultShape = tmp.defaultShape;
		d.linkShape = tmp.linkShape;
		d.linkSegments = tmp.linkSegments;
		d.linkCascadeOrientation = tmp.linkCascadeOrientation;
		d.linkHeadShape = tmp.linkHeadShape;
		d.repaint();
		d.dirty = false;
	}

	private static void set(Element e, String name, String value)
	{
		if (value != null)
			e.setAttribute(name, value);
	}

	private static String rect(Rectangle2D r)
	{
		return r.getX() + " " + r.getY() + " " + r.getWidth() + " " + r.getHeight();
	}

	private static Rectangle2D rect(String s)
	{
		String[] v = s.split(" ");
		return new Rectangle2D.Float(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
				Float.parseFloat(v[3]));
	}

	private static String color(Color c)
	{
		return String.format("#%08X", c.getRGB());
	}

	private static Color color(String s)
	{
		return new Color((int) Long.parseLong(s.substring(1), 16), true);
	}

	private static String brush(Brush b)
	{
		if (b instanceof GradientBrush g)
		{
			StringBuilder s = new StringBuilder("gradient " + g.getAngle());
			for (int i = 0; i < g.getColors().length; i++)
				s.append(' ').append(g.getPositions()[i]).append(':').append(color(g.getColors()[i]));
			return s.toString();
		}
		return b == null ? null : color(b.getColor());
	}

	private static Brush brush(String s)
	{
		if (s.isEmpty())
			return null;
		if (!s.startsWith("gradient "))
			return new SolidBrush(color(s));
		String[] v = s.split(" ");
		float[] positions = new float[v.length - 2];
		Color[] colors = new Color[v.length - 2];
		for (int i = 2; i < v.length; i++)
		{
			positions[i - 2] = Float.parseFloat(v[i].split(":")[0]);
			colors[i - 2] = color(v[i].split(":")[1]);
		}
		return new GradientBrush(positions, colors, Float.parseFloat(v[1]));
	}

	/** A tag or id of a plain type, as type:value. */
	private static String value(Object v)
	{
		return v instanceof Boolean || v instanceof String || v instanceof Integer || v instanceof Double
				? v.getClass().getSimpleName() + ":" + v : null;
	}

	private static Object value(String s)
	{
		int colon = s.indexOf(':');
		String v = s.substring(colon + 1);
		switch (colon < 0 ? "" : s.substring(0, colon))
		{
		case "Boolean":
			return Boolean.valueOf(v);
		case "String":
			return v;
		case "Integer":
			return Integer.valueOf(v);
		case "Double":
			return Double.valueOf(v);
		default:
			return null;
		}
	}

	private static Element pattern(Document doc, AnchorPattern pattern)
	{
		Element e = doc.createElement("AnchorPattern");
		e.setAttribute("id", pattern.id);
		for (AnchorPoint a : pattern.points)
		{
			Element p = doc.createElement("Point");
			p.setAttribute("x", String.valueOf(a.x));
			p.setAttribute("y", String.valueOf(a.y));
			p.setAttribute("in", String.valueOf(a.allowIncoming));
			p.setAttribute("out", String.valueOf(a.allowOutgoing));
			p.setAttribute("mark", a.markStyle.name());
			p.setAttribute("color", color(a.color));
			e.appendChild(p);
		}
		return e;
	}

	/** The predefined pattern of the saved id, else the saved points. */
	private static AnchorPattern pattern(Element e)
	{
		AnchorPattern known = AnchorPattern.fromId(e.getAttribute("id"));
		if (known != null)
			return known;
		NodeList list = e.getElementsByTagName("Point");
		AnchorPoint[] points = new AnchorPoint[list.getLength()];
		for (int i = 0; i < points.length; i++)
		{
			Element p = (Element) list.item(i);
			points[i] = new AnchorPoint(Float.parseFloat(p.getAttribute("x")), Float.parseFloat(p.getAttribute("y")),
					Boolean.parseBoolean(p.getAttribute("in")), Boolean.parseBoolean(p.getAttribute("out")),
					MarkStyle.valueOf(p.getAttribute("mark")), color(p.getAttribute("color")));
		}
		return new AnchorPattern(points, e.getAttribute("id"));
	}
}
