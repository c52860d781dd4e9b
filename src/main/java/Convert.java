/*
 * Converts between screen points and polar coordinates in degrees around a centre, with y growing
 * downward so that positive angles turn counter-clockwise on screen.
 */
import java.awt.geom.Point2D;

class Convert {
	public static void polarToCartesian(Point2D.Float coordCenter, float angle,
			float radius, Point2D.Float cartesian) {
		if (radius == 0) {
			cartesian.setLocation(coordCenter);
			return;
		}

		cartesian.x = (float) (coordCenter.getX() + (Math.cos((angle * Math.PI)
				/ 180) * radius));
		cartesian.y = (float) (coordCenter.getY() - (Math.sin((angle * Math.PI)
				/ 180) * radius));
	}

	public static void cartesianToPolar(Point2D.Float coordCenter,
			Point2D.Float cartesian, PolarSystemInfo polarInfo) {
		if ((coordCenter.getX() == cartesian.getX())
				&& (coordCenter.getY() == cartesian.getY())) {
			polarInfo.angle = 0.0F;
			polarInfo.radius = 0.0F;
			return;
		}

		float dx = cartesian.x - coordCenter.x;
		float dy = cartesian.y - coordCenter.y;
		polarInfo.radius = (float) (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));

		// atan yields -90..90 and dx < 0 adds 180, so the point (-10, 0) from the centre gives 180
		// and angles fall in -90..270.
		polarInfo.angle = (float) ((Math.atan(-dy / dx) * 180) / Math.PI);
		if (dx < 0)
			polarInfo.angle += 180;
	}

}
