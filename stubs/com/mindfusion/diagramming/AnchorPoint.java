// Stand-in for the diagramming library's AnchorPoint class: a point in percent of a node's bounds
// where links may start (outgoing) or end (incoming).
package com.mindfusion.diagramming;

import java.awt.Color;

public class AnchorPoint
{
	final float x, y;
	final boolean allowIncoming, allowOutgoing;
	final MarkStyle markStyle;
	final Color color;
	private Object tag;

	public AnchorPoint(float x, float y)
	{
		this(x, y, true, true);
	}

	public AnchorPoint(float x, float y, boolean allowIncoming, boolean allowOutgoing)
	{
		this(x, y, allowIncoming, allowOutgoing, MarkStyle.Rectangle);
	}

	public AnchorPoint(float x, float y, boolean allowIncoming, boolean allowOutgoing, MarkStyle markStyle)
	{
		this(x, y, allowIncoming, allowOutgoing, markStyle, Color.black);
	}

	public AnchorPoint(float x, float y, boolean allowIncoming, boolean allowOutgoing, MarkStyle markStyle,
			Color color)
	{
		this.x = x;
		this.y = y;
		this.allowIncoming = allowIncoming;
		this.allowOutgoing = allowOutgoing;
		this.markStyle = markStyle;
		this.color = color;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}
}
