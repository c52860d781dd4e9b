// Stand-in for the diagramming library's Overview class: the whole diagram of a view scaled to
// fit, with the view's visible area marked.
package com.mindfusion.diagramming;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class Overview extends JComponent
{
	private DiagramView view;
	private boolean fitAll;
	private Color backgroundColor = Color.lightGray;

	public void setDiagramView(DiagramView view)
	{
		this.view = view;
		view.followers.add(this);
		repaint();
	}

	/** With fitAll the whole diagram is shown; else it is drawn at a fifth of the view's scale. */
	public void setFitAll(boolean fitAll)
	{
		this.fitAll = fitAll;
		repaint();
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
		repaint();
	}

	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (view != null)
		{
			Diagram diagram = view.getDiagram();
			Rectangle2D e = diagram.extent();
			double s = fitAll ? Math.min(getWidth() / e.getWidth(), getHeight() / e.getHeight()) : view.scale() / 5;
			g.scale(s, s);
			g.translate(-e.getX(), -e.getY());
			g.setColor(diagram.backBrush != null ? diagram.backBrush.getColor() : Color.white);
			g.fill(e);
			DiagramView.paintDiagram(g, diagram, false);
			java.awt.Rectangle v = view.getVisibleRect();
			g.setColor(Color.red);
			g.setStroke(new java.awt.BasicStroke((float) (1.5 / s)));
			g.draw(new Rectangle2D.Double(v.x / view.scale() + diagram.bounds.x, v.y / view.scale() + diagram.bounds.y,
					v.width / view.scale(), v.height / view.scale()));
		}
		g.dispose();
	}

	private static final long serialVersionUID = 1L;
}
