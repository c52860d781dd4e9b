// Stand-in for the diagramming library's Behavior enum.
package com.mindfusion.diagramming;

public enum Behavior
{
	LinkShapes, LinkTables, DrawLinks, DoNothing
}
