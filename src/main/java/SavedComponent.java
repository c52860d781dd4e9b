/**
 * Class, used to save and load the data of one component: its id, type, bounds, rotation and
 * electrical properties.
 */
class SavedComponent
{
	public int UniqueId;
	public String ClassName;
	public float X;
	public float Y;
	public float Width;
	public float Height;
	public float RotationAngle;
	/**
	 * The component's numeric properties, such as a resistor's value; their meaning depends on
	 * ClassName.
	 */
	public double[] CustomProperties;
}
