/*
 * Builds a rectangle from edge coordinates: the smaller of each pair gives the corner and the
 * absolute difference gives the size, e.g. left 30 and right 10 give x 10 and width 20.
 */
import java.awt.geom.Rectangle2D;

class MainFrame
{
	/**
	 * The rectangle between the four edges; edges given in the other order (a bottom above the
	 * top) give the same rectangle.
	 */
	public static Rectangle2D.Float fromLTRB(double left, double top, double right, double bottom)
	{
		return new Rectangle2D.Float((float) Math.min(left, right), (float) Math.min(top, bottom),
				(float) Math.abs(right - left), (float) Math.abs(bottom - top));
	}
}
