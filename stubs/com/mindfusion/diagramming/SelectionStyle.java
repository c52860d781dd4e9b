// Stand-in for the diagramming library's SelectionStyle enum.
package com.mindfusion.diagramming;

public enum SelectionStyle
{
	SemiTransparent
}
