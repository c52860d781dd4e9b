// Stand-in for the style objects of the diagramming library: what a style sets is used where an
// item sets nothing of its own.
package com.mindfusion.diagramming;

import com.mindfusion.drawing.Brush;

public class Style
{
	Brush brush, stroke, textBrush, headStroke, shadowBrush, handleBrush;
	Double strokeThickness;
	String fontFamily;
	Float fontSize;

	public void setBrush(Brush brush)
	{
		this.brush = brush;
	}

	public void setStroke(Brush stroke)
	{
		this.stroke = stroke;
	}

	public void setStrokeThickness(double strokeThickness)
	{
		this.strokeThickness = strokeThickness;
	}

	public void setTextBrush(Brush textBrush)
	{
		this.textBrush = textBrush;
	}

	public void setHeadStroke(Brush headStroke)
	{
		this.headStroke = headStroke;
	}

	public void setShadowBrush(Brush shadowBrush)
	{
		this.shadowBrush = shadowBrush;
	}

	public void setHandleBrush(Brush handleBrush)
	{
		this.handleBrush = handleBrush;
	}

	public void setFontFamily(String fontFamily)
	{
		this.fontFamily = fontFamily;
	}

	/** In points. */
	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}
}
