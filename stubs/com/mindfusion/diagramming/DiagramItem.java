// Stand-in for the diagramming library's DiagramItem class: what nodes and links share, and the
// text drawing they use.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;
import com.mindfusion.drawing.Pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class DiagramItem
{
	Diagram parent;
	String text = "";
	Brush brush, textBrush;
	Pen pen;
	Font font;
	boolean locked;
	private Object tag;
	private Object id;

	protected DiagramItem(Diagram parent)
	{
		this.parent = parent;
	}

	public Diagram getParent()
	{
		return parent;
	}

	/** Its position in the diagram's item list. */
	public int getZIndex()
	{
		return parent == null ? 0 : Math.max(0, parent.items.indexOf(this));
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
		changed();
	}

	public Object getId()
	{
		return id;
	}

	public void setId(Object id)
	{
		this.id = id;
		changed();
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
		changed();
	}

	public Brush getBrush()
	{
		return brush;
	}

	public void setBrush(Brush brush)
	{
		this.brush = brush;
		changed();
	}

	public Pen getPen()
	{
		return pen;
	}

	public void setPen(Pen pen)
	{
		this.pen = pen;
		changed();
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		changed();
	}

	public void setTextBrush(Brush textBrush)
	{
		this.textBrush = textBrush;
		changed();
	}

	public boolean getLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
		changed();
	}

	protected abstract void draw(Graphics2D g, RenderOptions options);

	/**
	 * This stub draws no shadow unless a subclass overrides this method, unlike the library, which
	 * draws item shadows as the diagram's shadow style sets.
	 */
	protected void drawShadow(Graphics2D g, RenderOptions options)
	{
	}

	abstract boolean hitTest(Point2D p, double tolerance);

	abstract Rectangle2D area();

	void changed()
	{
		if (parent != null && parent.items.contains(this))
			parent.changed();
	}

	Font font()
	{
		return font != null ? font : parent != null ? parent.effectiveFont() : new Font("Arial", Font.PLAIN, 3);
	}

	Paint textPaint()
	{
		return textBrush != null ? textBrush.getColor() : Color.black;
	}

	/** A stroke of the given width in diagram units, and at least one pixel wide. */
	static BasicStroke stroke(Graphics2D g, double width)
	{
		return new BasicStroke((float) Math.max(width, pixel(g)));
	}

	/** The size of one pixel in diagram units, whatever the rotation of g. */
	static double pixel(Graphics2D g)
	{
		return 1 / Math.max(1e-6, Math.sqrt(Math.abs(g.getTransform().getDeterminant())));
	}

	/**
	 * Draws text word-wrapped and centred in r; with styled set, the parts between <b> and </b>
	 * are bold.
	 */
	static void drawText(Graphics2D g, String text, Rectangle2D r, Font font, Paint paint, boolean styled)
	{
		if (text == null || text.isEmpty())
			return;
		List<Object[]> words = new ArrayList<>(); // text, bold, space before
		StringBuilder cur = new StringBuilder();
		boolean bold = false, space = false;
		for (int i = 0; i <= text.length(); i++)
		{
			// Only <b> and </b> are read as tags here, so any other markup stays in the drawn
			// text. The library's styled text also takes other tags, such as <i> and <u>.
			boolean open = styled && text.startsWith("<b>", i), close = styled && text.startsWith("</b>", i);
			char c = i < text.length() ? text.charAt(i) : ' ';
			if (!open && !close && c != ' ' && c != '\n')
			{
				cur.append(c);
				continue;
			}
			if (cur.length() > 0)
			{
				words.add(new Object[] { cur.toString(), bold, space });
				space = false;
			}
			cur.setLength(0);
			if (open || close)
			{
				bold = open;
				i += open ? 2 : 3;
			}
			else
			{
				space = true;
				if (c == '\n')
					words.add(new Object[] { "\n", bold, false });
			}
		}
		Font boldFont = font.deriveFont(Font.BOLD);
		FontMetrics plain = g.getFontMetrics(font), strong = g.getFontMetrics(boldFont);
		List<List<Object[]>> lines = new ArrayList<>();
		List<Double> widths = new ArrayList<>();
		List<Object[]> line = new ArrayList<>();
		double x = 0, spaceWidth = plain.getStringBounds(" ", g).getWidth();
		for (Object[] w : words)
		{
			if (w[0].equals("\n"))
			{
				lines.add(line);
				widths.add(x);
				line = new ArrayList<>();
				x = 0;
				continue;
			}
			FontMetrics fm = (Boolean) w[1] ? strong : plain;
			double ww = fm.getStringBounds((String) w[0], g).getWidth();
			double gap = line.isEmpty() || !(Boolean) w[2] ? 0 : spaceWidth;
			if (!line.isEmpty() && x + gap + ww > r.getWidth())
			{
				lines.add(line);
				widths.add(x);
				line = new ArrayList<>();
				x = 0;
				gap = 0;
			}
			line.add(new Object[] { w[0], w[1], x + gap });
			x += gap + ww;
		}
		lines.add(line);
		widths.add(x);
		double lineHeight = plain.getHeight();
		double y = r.getCenterY() - lineHeight * lines.size() / 2 + plain.getAscent();
		Paint old = g.getPaint();
		Font oldFont = g.getFont();
		g.setPaint(paint);
		for (int i = 0; i < lines.size(); i++, y += lineHeight)
		{
			double left = r.getCenterX() - widths.get(i) / 2;
			for (Object[] w : lines.get(i))
			{
				g.setFont((Boolean) w[1] ? boldFont : font);
				g.drawString((String) w[0], (float) (left + (Double) w[2]), (float) y);
			}
		}
		g.setPaint(old);
		g.setFont(oldFont);
	}
}
