// Stand-in for the diagramming library's ArrowHeads class: the shapes a link end can take.
package com.mindfusion.diagramming;

public class ArrowHeads
{
	public static final Shape None = Shape.fromId("None");
	public static final Shape RevTriangle = Shape.fromId("RevTriangle");
	public static final Shape Rhombus = Shape.fromId("Rhombus");
}
