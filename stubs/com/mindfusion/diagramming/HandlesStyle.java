// Stand-in for the diagramming library's HandlesStyle enum.
package com.mindfusion.diagramming;

public enum HandlesStyle
{
	/**
	 * Only HatchHandles3; the library's enum also has SquareHandles and others.
	 */
	HatchHandles3
}
