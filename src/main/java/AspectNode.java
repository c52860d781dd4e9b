/*
 * A custom diagram node drawn as a vertical line that belongs to a CauseNode, labeled with a
 * lowercase letter. During interactive creation, startCreate records the origin, updateCreate
 * stretches a 1-unit-wide box vertically with the pointer, and completeCreate attaches the node to
 * its CauseNode. draw places the letter at whichever end of the line lies farther from the line
 * through the cause node's P1 and P2.
 */
import com.mindfusion.diagramming.AttachToNode;
import com.mindfusion.diagramming.DiagramNode;
import com.mindfusion.diagramming.InteractionState;
import com.mindfusion.diagramming.RenderOptions;
import com.mindfusion.drawing.Pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AspectNode extends DiagramNode
{
    public AspectNode(CauseNode causeNode)
    {
        super(causeNode.getParent());
        this.causeNode = causeNode;
        setPen(new Pen(Color.blue, 1));
    }

    protected void draw(Graphics2D g, RenderOptions options)
    {
        // 97 is 'a'. For example, a z-index of 3 gives 99, which is 'c'. A z-index of 0 falls back
        // to the parent's item count.
        int code = 97 + (getZIndex() == 0 ? getParent().getItems().size() : getZIndex()) - 1;
        char c = (char)code;
        float x = getBounds().x;
        float y = getBounds().y;
        Point2D.Float p1 = new Point2D.Float(x, y);
        p1.x += getBounds().width / 2.0F;
        Point2D.Float p2 = (Point2D.Float)p1.clone();
        p2.y += getBounds().height;
        Paint p = g.getPaint();
        Font f = g.getFont();
        g.setPaint(getPen().getColor());
        g.setStroke(new BasicStroke((float)getPen().getWidth()));
        g.draw(new Line2D.Float(p1.x, p1.y, p2.x, p2.y));
        // Slope and intercept of the cause node's line. yP is that line's y at this node's x, and
        // the label goes at the end farther from it.
        double m = (causeNode.getP2().getY() - causeNode.getP1().getY()) / (causeNode.getP2().getX() - causeNode.getP1().getX());
        double b = causeNode.getP2().getY() - m * causeNode.getP2().getX();
        double yP = m * p1.getX() + b;
        if (Math.abs(p1.getY() - yP) > Math.abs(p2.getY() - yP))
        {
            g.setFont(new Font("Trebuchet MS", Font.BOLD, 5));
            g.setPaint(getPen().getColor());
            g.drawString(String.valueOf(c), (float)(p1.x - 1.7), p1.y - 1.0F);
        }
        else
        {
            g.setFont(new Font("Trebuchet MS", Font.BOLD, 5));
            g.setPaint(getPen().getColor());
            g.drawString(String.valueOf(c), p2.x - 1.7F, p2.y + 5.0F);
        }
        // Restores the font and paint changed above.
        g.setFont(f);
        g.setPaint(p);
    }

    protected void startCreate(Point2D org)
    {
        super.startCreate(org);
        start = org;
    }

    protected void updateCreate(Point2D current)
    {
        super.updateCreate(current);
        double dy = start.getY() - current.getY();
        // Width 1 centered on the start x, running from start y to the pointer's y. Horizontal
        // pointer movement is ignored.
        setBounds(MainFrame.fromLTRB(start.getX() - 0.5, start.getY(), start.getX() + 0.5, start.getY() - dy));
    }

    protected boolean allowCreate(Point2D current, InteractionState ist)
    {
        return true;
    }

    protected void completeCreate(Point2D end)
    {
        super.completeCreate(end);
        // Pins the node to the cause node's top-left, so it moves with it.
        attachTo(causeNode, AttachToNode.TopLeft);
        causeNode.getSubordinateGroup().setAutoDeleteItems(true);
    }

    protected void drawShadow(Graphics2D g, RenderOptions options)
    {
    }

    protected Rectangle2D getRepaintRect(boolean includeConnected)
    {
        Rectangle2D rect = super.getRepaintRect(includeConnected);
        // Extends the repaint area 5 units up and down to cover the letter drawn outside the
        // bounds.
        rect.setRect(rect.getX(), rect.getY() - 5.0, rect.getWidth(), rect.getHeight() + 10.0);
        return rect;
    }

    CauseNode causeNode = null;
    Point2D start;
}
