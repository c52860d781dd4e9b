import com.mindfusion.diagramming.ImageAlign;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A component that draws an image positioned according to an ImageAlign
 * value and lets the user start dragging it through the TransferHandler.
 */

public class ImageBox extends JComponent {
	private static final long serialVersionUID = 1L;

	/**
     * Initializes a new instance.
     */
	public ImageBox() {
		_image = null;
		_imageAlign = ImageAlign.Center;
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				onMousePressed(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				onMouseDragged(e);
			}
		});
	}

	/**
     * Remembers the press event so a drag can be started later.
     * 
     * @param e
     *            An object that contains data about the event.
     */
	private void onMousePressed(MouseEvent e) {
		// Without an image no press is recorded, so no drag can start.
		if (_image == null)
			return;
		_firstMouseEvent = e;
		e.consume();
	}

	/**
     * Starts dragging once the mouse has moved far enough from the press point.
     * 
     * @param e
     *            An object that contains data about the event.
     */
	private void onMouseDragged(MouseEvent e) {
		if (_image == null)
			return;
		if (_firstMouseEvent != null) {
			e.consume();
			int dx = Math.abs(e.getX() - _firstMouseEvent.getX());
			int dy = Math.abs(e.getY() - _firstMouseEvent.getY());
			// More than 5 pixels on either axis starts the drag: a move of 6 by 0 qualifies, 5 by
			// 5 does not, so plain clicks never start one.
			if (dx > 5 || dy > 5) {
				// The user has moved sufficiently far for us to start a drag
				// operation.
				JComponent c = (JComponent) e.getSource();
				TransferHandler handler = c.getTransferHandler();
				// The press event is exported so the drag starts where the button went down;
				// clearing the field afterwards limits each press to one drag.
				handler.exportAsDrag(c, _firstMouseEvent, TransferHandler.COPY);
				_firstMouseEvent = null;
			}
		}
	}

	/**
     * Sets the firstMouseEvent to null.
     * 
     * @param e
     *            An object that contains data about the event.
     */
	private void onMouseReleased(MouseEvent e) {
		_firstMouseEvent = null;
	}

	/**
     * Draws the image inside the component's insets according to the
     * image alignment.
     * 
     * @param g
     *            encapsulates all state needed for the various rendering
     *            operations supported by the Java 2D API.
     */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (_image == null)
			return;

		Insets insets = getInsets();
		int rx, ry, rw, rh;
		rx = insets.left;
		ry = insets.top;
		rw = this.getWidth() - insets.left - insets.right;
		rh = this.getHeight() - insets.top - insets.bottom;

		// create a rectangle around the pane
		Rectangle rect = new Rectangle(rx, ry, rw, rh);
		float xoff = 0.0f, yoff = 0.0f;
		int xc = 0;
		int yc = 0;

		// start with the image's own width and height; the switch
		// adjusts them according to the chosen option
		float picw = _image.getWidth(null);
		float pich = _image.getHeight(null);

		// getWidth and getHeight return -1 until the size is known; with a null observer nothing
		// requests a repaint when it arrives, so the image shows only on a later paint.
		if (picw == -1 || pich == -1) // the image is not yet loaded
			return;

		switch (_imageAlign) {
		case TopLeft: // top-left corner
			xoff = rect.x;
			yoff = rect.y;
			break;

		case BottomLeft: // bottom-left corner
			xoff = rect.x;
			yoff = rect.y + rect.height - pich;
			break;

		case TopRight: // top-right corner
			xoff = rect.x + rect.width - picw;
			yoff = rect.y;
			break;

		case BottomRight: // bottom-right corner
			xoff = rect.x + rect.width - picw;
			yoff = rect.y + rect.height - pich;
			break;

		case Center: // center
			xoff = (float) rect.getCenterX() - picw / 2;
			yoff = (float) rect.getCenterY() - pich / 2;
			break;

		case TopCenter: // top-center
			// rect.width / 2 is integer division, so a width of 101 contributes 50, unlike the
			// float centre used by Center.
			xoff = rect.x + rect.width / 2 - picw / 2;
			yoff = rect.y;
			break;

		case BottomCenter: // bottom-center
			xoff = rect.x + rect.width / 2 - picw / 2;
			yoff = rect.y + rect.height - pich;
			break;

		case MiddleLeft: // middle-left
			xoff = rect.x;
			yoff = rect.y + rect.height / 2 - pich / 2;
			break;

		case MiddleRight: // middle-right
			xoff = rect.x + rect.width - picw;
			yoff = rect.y + rect.height / 2 - pich / 2;
			break;

		case Fit: {
			float h = rect.height;
			float w = rect.width;

			// A zero-height area leaves the picture at its own size at offset 0,0.
			if (h == 0)
				break;

			float ratioCtrl = w / h;
			float ratioPic = picw / pich;

			// A wider area than the picture's proportions fills the height and centres
			// horizontally: a 200x100 area and a 100x100 picture give 100x100 at centre x minus
			// 50.
			if (ratioCtrl > ratioPic) {
				pich = h;
				picw = ratioPic * pich;
				yoff = rect.y;
				xoff = (float) rect.getCenterX() - picw / 2;
			} else {
				picw = w;
				// A zero-width picture keeps offsets 0,0, the area's width and its own height.
				if (ratioPic == 0)
					break;
				pich = picw / ratioPic;
				xoff = rect.x;
				yoff = (float) rect.getCenterY() - pich / 2;
			}
		}
			break;

		case Stretch: // stretch
			picw = rect.width;
			pich = rect.height;
			xoff = rect.x;
			yoff = rect.y;
			break;

		case Tile: // tile
			xoff = rect.x;
			yoff = rect.y;
			// One extra tile covers the remainder: 250 wide with 100-pixel tiles gives 3 columns,
			// the last drawn partly past the area.
			xc = (int) (rect.width / picw) + 1;
			yc = (int) (rect.height / pich) + 1;
		}

		if (_imageAlign != ImageAlign.Tile)
			g.drawImage(_image, (int) xoff, (int) yoff, (int) picw, (int) pich,
					null);
		else {
			for (int x = 0; x < xc; x++)
				for (int y = 0; y < yc; y++)
					g.drawImage(_image, (int) (xoff + x * picw),
							(int) (yoff + y * pich), (int) picw, (int) pich,
							null);
		}

	}

	/**
     * Gets the current image to be displayed.
     * 
     * @return image to be displayed.
     */
	public Image getImage() {
		return _image;
	}

	/**
     * Sets the current image to be displayed.
     * 
     * @param value
     *            the image to be displayed.
     */
	public void setImage(Image value) {
		// Setting an image does not repaint by itself.
		_image = value;
	}

	private Image _image;

	/**
     * Gets the position of the image within the ImageBox.
     * 
     * @return the position of the image within the ImageBox.
     */
	public ImageAlign getImageAlign() {
		return _imageAlign;
	}

	/**
     * Sets the position of the image within the ImageBox.
     * 
     * @param value
     *            the position of the image within the ImageBox.
     */
	public void setImageAlign(ImageAlign value) {
		_imageAlign = value;
	}

	private ImageAlign _imageAlign;

	/**
     * The press event passed to the TransferHandler when a drag starts.
     */
	private MouseEvent _firstMouseEvent = null;
}
