// Stand-in for the diagramming library's LinkShape enum.
package com.mindfusion.diagramming;

public enum LinkShape
{
	Polyline, Cascading
}
