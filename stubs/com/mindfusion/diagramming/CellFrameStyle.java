// Stand-in for the diagramming library's CellFrameStyle enum.
package com.mindfusion.diagramming;

public enum CellFrameStyle
{
	None, Simple
}
