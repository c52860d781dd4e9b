/**
 * Class, used to load the data for all link (connections) from disk.
 */
class SavedLink
{

	/**
	 * The origin end of a link is named by a component id paired with an anchor index on that
	 * component. The fields are public, so they can be set directly or through the accessors
	 * below, which add no checks.
	 */
	public int OriginComponentId;
	public int OriginAnchorIndex;
	/**
	 * The destination end uses the same pairing of component id and anchor index as the origin.
	 */
	public int DestComponentId;
	public int DestAnchorIndex;

	public int getOriginComponentId()
	{
		return OriginComponentId;
	}

	public void setOriginComponentId( int originComponentId )
	{
		OriginComponentId = originComponentId;
	}

	public int getOriginAnchorIndex()
	{
		return OriginAnchorIndex;
	}

	public void setOriginAnchorIndex( int originAnchorIndex )
	{
		OriginAnchorIndex = originAnchorIndex;
	}

	public int getDestComponentId()
	{
		return DestComponentId;
	}

	public void setDestComponentId( int destComponentId )
	{
		DestComponentId = destComponentId;
	}

	public int getDestAnchorIndex()
	{
		return DestAnchorIndex;
	}

	public void setDestAnchorIndex( int destAnchorIndex )
	{
		DestAnchorIndex = destAnchorIndex;
	}
}
