// Stand-in for the diagramming library's NodeListView class: a list of node templates, each drawn
// at the icon size with its label; an entry dragged onto a DiagramView becomes a node there.
package com.mindfusion.diagramming;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class NodeListView extends JList<ShapeNode>
{
	static final DataFlavor FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + ";class=" + ShapeNode.class.getName(), "node");

	private final DefaultListModel<ShapeNode> model = new DefaultListModel<>();
	private final Map<ShapeNode, String> labels = new HashMap<>();
	private Dimension iconSize = new Dimension(32, 32), iconMargin = new Dimension(2, 2), defaultNodeSize;

	public NodeListView()
	{
		setModel(model);
		setDragEnabled(true);
		setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focused)
			{
				ShapeNode node = (ShapeNode) value;
				JLabel label = (JLabel) super.getListCellRendererComponent(list, labels.get(node), index, selected, focused);
				label.setIcon(new ImageIcon(icon(node)));
				label.setIconTextGap(iconMargin.width);
				label.setBorder(javax.swing.BorderFactory.createEmptyBorder(iconMargin.height, iconMargin.width,
						iconMargin.height, iconMargin.width));
				return label;
			}

			private static final long serialVersionUID = 1L;
		});
		setTransferHandler(new TransferHandler()
		{
			public int getSourceActions(JComponent c)
			{
				return COPY;
			}

			protected Transferable createTransferable(JComponent c)
			{
				ShapeNode selected = getSelectedValue();
				return selected == null ? null : transferable(selected);
			}

			private static final long serialVersionUID = 1L;
		});
	}

	/** What a drag of a template carries: a copy at the template's or the list's default size. */
	Transferable transferable(ShapeNode template)
	{
		ShapeNode copy = new ShapeNode(template);
		if (defaultNodeSize != null)
			copy.bounds.setRect(copy.bounds.x, copy.bounds.y, defaultNodeSize.width, defaultNodeSize.height);
		return new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[] { FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return copy;
			}
		};
	}

	private BufferedImage icon(ShapeNode node)
	{
		BufferedImage image = new BufferedImage(iconSize.width, iconSize.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ShapeNode picture = new ShapeNode(node);
		picture.text = "";
		double s = Math.min((iconSize.width - 1) / Math.max(1e-3, node.bounds.width),
				(iconSize.height - 1) / Math.max(1e-3, node.bounds.height));
		g.scale(s, s);
		g.translate(-node.bounds.x, -node.bounds.y);
		picture.draw(g, new RenderOptions());
		g.dispose();
		return image;
	}

	public void addNode(ShapeNode node)
	{
		addNode(node, node.getText());
	}

	public void addNode(ShapeNode node, String label)
	{
		labels.put(node, label);
		model.addElement(node);
	}

	public void clearNodes()
	{
		model.clear();
		labels.clear();
	}

	public void setIconSize(Dimension iconSize)
	{
		this.iconSize = iconSize;
		repaint();
	}

	public void setIconMargin(Dimension iconMargin)
	{
		this.iconMargin = iconMargin;
		repaint();
	}

	/** The size, in diagram units, of the nodes dropped from the list. */
	public void setDefaultNodeSize(Dimension defaultNodeSize)
	{
		this.defaultNodeSize = defaultNodeSize;
	}

	private static final long serialVersionUID = 1L;
}
