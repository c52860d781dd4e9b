// Stand-in for the diagramming library's Ruler class: shows the view it is given in a scroll pane
// with rulers along the top and the left, in the diagram's unit, following scroll and zoom.
package com.mindfusion.diagramming;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Ruler extends JPanel
{
	private DiagramView view;
	private final Strip top = new Strip(true), left = new Strip(false);

	public Ruler()
	{
		super(new BorderLayout());
	}

	public void setDiagramView(DiagramView view)
	{
		this.view = view;
		removeAll();
		JScrollPane scroll = new JScrollPane(view);
		scroll.setColumnHeaderView(top);
		scroll.setRowHeaderView(left);
		add(scroll);
		view.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				top.revalidate();
				left.revalidate();
				top.repaint();
				left.repaint();
			}
		});
		revalidate();
	}

	private class Strip extends JComponent
	{
		private final boolean horizontal;

		Strip(boolean horizontal)
		{
			this.horizontal = horizontal;
		}

		public Dimension getPreferredSize()
		{
			Dimension d = view == null ? new Dimension() : view.getPreferredSize();
			return horizontal ? new Dimension(d.width, 20) : new Dimension(24, d.height);
		}

		protected void paintComponent(Graphics g)
		{
			g.setColor(new Color(235, 235, 235));
			g.fillRect(0, 0, getWidth(), getHeight());
			if (view == null)
				return;
			g.setColor(Color.darkGray);
			g.setFont(new Font("Dialog", Font.PLAIN, 9));
			double s = view.scale();
			float origin = horizontal ? view.getDiagram().bounds.x : view.getDiagram().bounds.y;
			int step = s * 5 >= 8 ? 5 : s * 10 >= 8 ? 10 : 50;
			int length = horizontal ? getWidth() : getHeight();
			for (int u = (int) Math.ceil(origin / step) * step; (u - origin) * s < length; u += step)
			{
				int at = (int) Math.round((u - origin) * s), tick = u % (step * 2) == 0 ? 8 : 4;
				if (horizontal)
				{
					g.drawLine(at, 20 - tick, at, 20);
					if (tick == 8)
						g.drawString(String.valueOf(u), at + 2, 10);
				}
				else
				{
					g.drawLine(24 - tick, at, 24, at);
					if (tick == 8)
						g.drawString(String.valueOf(u), 1, at + 10);
				}
			}
		}

		private static final long serialVersionUID = 1L;
	}

	private static final long serialVersionUID = 1L;
}
