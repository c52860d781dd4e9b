// Stand-in for the diagramming library's AnchorPattern class: the anchor points of a node, and the
// predefined patterns the samples name.
package com.mindfusion.diagramming;

import java.util.HashMap;
import java.util.Map;

public class AnchorPattern
{
	private static final Map<String, AnchorPattern> patterns = new HashMap<>();

	static
	{
		new AnchorPattern(new AnchorPoint[] { new AnchorPoint(50, 0, true, false),
				new AnchorPoint(0, 50, false, true), new AnchorPoint(100, 50, false, true),
				new AnchorPoint(50, 100, false, true) }, "Decision1In3Out").register();
		new AnchorPattern(new AnchorPoint[] { new AnchorPoint(50, 0, true, false),
				new AnchorPoint(0, 50, true, false), new AnchorPoint(100, 50, false, true),
				new AnchorPoint(50, 100, false, true) }, "Decision2In2Out").register();
		new AnchorPattern(new AnchorPoint[] { new AnchorPoint(50, 0, true, false),
				new AnchorPoint(50, 100, false, true) }, "TopInBottomOut").register();
	}

	final AnchorPoint[] points;
	final String id;

	public AnchorPattern(AnchorPoint[] points, String id)
	{
		this.points = points;
		this.id = id;
	}

	private void register()
	{
		patterns.put(id, this);
	}

	/** The predefined pattern of that id, or null. */
	public static AnchorPattern fromId(String id)
	{
		// Only the three patterns registered above are found here, so the library's other
		// predefined ids give null, where the library returns its own pattern.
		return patterns.get(id);
	}
}
