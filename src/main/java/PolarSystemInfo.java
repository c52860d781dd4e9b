/**
 * A point in polar coordinates, as Convert.cartesianToPolar gives it: the angle in degrees and the
 * radius.
 */
class PolarSystemInfo
{
	/**
	 * No range is enforced here; the value is stored as it is given.
	 */
	public float angle;
	public float radius;
}
