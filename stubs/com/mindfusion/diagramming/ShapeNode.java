// Stand-in for the diagramming library's ShapeNode class: a node drawn as a shape outline with
// brush, pen, image and text, turned by its rotation angle.
package com.mindfusion.diagramming;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class ShapeNode extends DiagramNode
{
	Shape shape;
	Image image;
	float rotationAngle;
	boolean transparent, enableStyledText;

	public ShapeNode()
	{
		this((Diagram) null);
	}

	public ShapeNode(Diagram parent)
	{
		super(parent);
		shape = parent != null ? parent.getDefaultShape() : Shape.fromId("Rectangle");
	}

	/** A copy of prototype: bounds, shape, text, image, tag and the look it sets. */
	public ShapeNode(ShapeNode prototype)
	{
		this(prototype.parent);
		bounds = prototype.getBounds();
		shape = prototype.shape;
		image = prototype.image;
		rotationAngle = prototype.rotationAngle;
		transparent = prototype.transparent;
		enableStyledText = prototype.enableStyledText;
		text = prototype.text;
		brush = prototype.brush;
		textBrush = prototype.textBrush;
		pen = prototype.pen;
		font = prototype.font;
		locked = prototype.locked;
		anchorPattern = prototype.anchorPattern;
		enabledHandles = prototype.enabledHandles;
		setTag(prototype.getTag());
		setId(prototype.getId());
	}

	public Shape getShape()
	{
		return shape;
	}

	public void setShape(Shape shape)
	{
		this.shape = shape;
		changed();
	}

	public void setImage(Image image)
	{
		this.image = image;
		changed();
	}

	public float getRotationAngle()
	{
		return rotationAngle;
	}

	public void setRotationAngle(float rotationAngle)
	{
		this.rotationAngle = rotationAngle;
		for (DiagramLink link : getAllLinks())
			link.nodeMoved();
		changed();
	}

	public void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
		changed();
	}

	public void setEnableStyledText(boolean enableStyledText)
	{
		this.enableStyledText = enableStyledText;
		changed();
	}

	/** The text with its markup, drawn styled where styled text is enabled. */
	public void setEditedText(String text)
	{
		setText(text);
	}

	float rotation()
	{
		return rotationAngle;
	}

	java.awt.Shape outline()
	{
		return (shape != null ? shape : Shape.fromId("Rectangle")).outline(bounds);
	}

	protected void draw(Graphics2D g, RenderOptions options)
	{
		AffineTransform old = g.getTransform();
		g.transform(rotationTransform());
		Rectangle2D.Float b = bounds;
		if (!transparent)
		{
			java.awt.Shape outline = outline();
			g.setPaint(fillBrush().getPaint(b));
			g.fill(outline);
			if (image != null)
				g.drawImage(image, Math.round(b.x), Math.round(b.y), Math.round(b.x + b.width),
						Math.round(b.y + b.height), 0, 0, image.getWidth(null), image.getHeight(null), null);
			strokeOutline(g, outline);
		}
		drawText(g, text, b, font(), textPaint(), enableStyledText);
		g.setTransform(old);
	}
}
