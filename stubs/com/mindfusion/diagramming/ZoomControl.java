// Stand-in for the diagramming library's ZoomControl class: buttons that zoom a view in and out,
// with the zoom factor between them; it takes its own size where it is placed.
package com.mindfusion.diagramming;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZoomControl extends JPanel
{
	private DiagramView view;
	private final JLabel factor = new JLabel("100%", JLabel.CENTER);

	public ZoomControl()
	{
		super(new BorderLayout());
		JButton in = new JButton("+"), out = new JButton("-");
		in.addActionListener(e -> zoom(1.25f));
		out.addActionListener(e -> zoom(0.8f));
		add(in, BorderLayout.NORTH);
		add(factor, BorderLayout.CENTER);
		add(out, BorderLayout.SOUTH);
		setBorder(BorderFactory.createLineBorder(Color.gray));
		setSize(getPreferredSize());
	}

	public void setView(DiagramView view)
	{
		this.view = view;
		factor.setText(Math.round(view.getZoomFactor()) + "%");
	}

	private void zoom(float by)
	{
		if (view == null)
			return;
		view.setZoomFactor(Math.max(10, Math.min(1000, view.getZoomFactor() * by)));
		factor.setText(Math.round(view.getZoomFactor()) + "%");
	}

	private static final long serialVersionUID = 1L;
}
