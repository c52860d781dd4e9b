// Stand-in for the diagramming library's AttachToNode enum.
package com.mindfusion.diagramming;

public enum AttachToNode
{
	TopLeft
}
