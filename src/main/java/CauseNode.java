/*
 * Draws a cause as one diagonal line across its node bounds. getP1 and getP2 read the top-left and
 * bottom-right corners from the current bounds on every call, and draw strokes between them with
 * the pen's colour and width, so moving or resizing the node moves the line with it.
 */
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.RenderOptions;
import com.mindfusion.drawing.Pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * One cause line of a fishbone chart, drawn from the top-left to the bottom-right corner of its
 * bounds. The aspects of the cause attach to its subordinate group.
 */
public class CauseNode extends DiagramNode
{
	public CauseNode(Diagram parent)
	{
		super(parent);
		// A black pen one unit wide is the default; draw reads colour and width from whatever pen
		// is set later.
		setPen(new Pen(Color.black, 1));
	}

	public Point2D getP1()
	{
		return new Point2D.Float(getBounds().x, getBounds().y);
	}

	public Point2D getP2()
	{
		return new Point2D.Float(getBounds().x + getBounds().width, getBounds().y + getBounds().height);
	}

	protected void draw(Graphics2D g, RenderOptions options)
	{
		g.setPaint(getPen().getColor());
		g.setStroke(new BasicStroke((float) getPen().getWidth()));
		g.draw(new Line2D.Double(getP1(), getP2()));
	}
}
