/*
 * Builds one window: buttons along the top, two image boxes on the left and a diagram view in the
 * centre. About opens AboutDialog, and Colour opens ColorChooser and prints the result through
 * ColorConverter. One TransferHandler bound to the image property is shared by both boxes, so an
 * image can be dragged from either box into the other. The constructor also puts a cause node and
 * an aspect on the same diagram that the view shows.
 */
import com.mindfusion.diagramming.Diagram;
import com.mindfusion.diagramming.DiagramView;
import com.mindfusion.diagramming.ImageAlign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

/**
 * A short example for the parts whose own windows are not in this project: the About dialog, the
 * colour chooser with ColorConverter, two image boxes to drag an image between, and a cause node of
 * a fishbone chart with one aspect on it.
 */
public class PartsExample extends JFrame
{
	Diagram diagram = new Diagram();
	CauseNode cause;
	AspectNode aspect;
	/**
	 * source starts with a drawn image; target starts empty and takes whatever is dropped on it,
	 * fitted to its size.
	 */
	ImageBox source = new ImageBox(), target = new ImageBox();

	public PartsExample()
	{
		super("Parts example");

		JButton about = new JButton("About");
		about.addActionListener(e -> new AboutDialog(this).setVisible(true));
		JButton color = new JButton("Colour...");
		color.addActionListener(e -> chooseColor());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(about);
		buttons.add(color);

		// The image property is what the transfer handler drags from one box into the other.
		TransferHandler handler = new TransferHandler("image")
		{
			public boolean importData(JComponent c, Transferable t)
			{
				// The box is repainted after every import, whether or not it succeeded, so it
				// shows its image property as it now is.
				boolean imported = super.importData(c, t);
				c.repaint();
				return imported;
			}

			private static final long serialVersionUID = 1L;
		};
		// A 48 by 48 image with transparent pixels and an orange circle inset 4 pixels on each
		// side gives the source box something to drag.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.orange);
		g.fillOval(4, 4, 40, 40);
		// The graphics context is released once the circle is drawn; the image keeps what was
		// painted.
		g.dispose();
		source.setImage(image);
		source.setImageAlign(ImageAlign.Center);
		target.setImageAlign(ImageAlign.Fit);
		JPanel boxes = new JPanel(new GridLayout(2, 1, 5, 5));
		// Both boxes share the one handler, so a drag works in either direction.
		for (ImageBox box : new ImageBox[] { source, target })
		{
			box.setTransferHandler(handler);
			box.setBorder(BorderFactory.createLineBorder(Color.gray));
			boxes.add(box);
		}

		// The aspect is made the way a view makes a node: started at the press point, updated to
		// the release point and completed there.
		cause = new CauseNode(diagram);
		// The cause line runs from (20, 20) to (100, 60); the press and release points at x 50, y
		// 25 and y 45, lie within those bounds.
		cause.setBounds(20, 20, 80, 40);
		diagram.add(cause);
		// The aspect is built against the cause it belongs to before it gets any geometry.
		aspect = new AspectNode(cause);
		Point2D press = new Point2D.Float(50, 25), release = new Point2D.Float(50, 45);
		aspect.startCreate(press);
		aspect.updateCreate(release);
		aspect.completeCreate(release);
		diagram.add(aspect);

		add(buttons, BorderLayout.NORTH);
		add(boxes, BorderLayout.WEST);
		add(new JScrollPane(new DiagramView(diagram)), BorderLayout.CENTER);
		// The preferred size holds the left column at 150 pixels wide beside the diagram view.
		boxes.setPreferredSize(new java.awt.Dimension(150, 300));
		setSize(700, 450);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/** Prints the chosen colour as #AARRGGBB when the chooser is closed with Ok. */
	void chooseColor()
	{
		ColorChooser chooser = new ColorChooser(this);
		chooser.setVisible(true);
		// Nothing is printed unless the chooser reports acceptance.
		if (chooser.getAccepted())
			System.out.println(new ColorConverter().toString(chooser._colorChooser.getColor()));
	}

	public static void main(String[] args)
	{
		new PartsExample().setVisible(true);
	}

	private static final long serialVersionUID = 1L;
}
