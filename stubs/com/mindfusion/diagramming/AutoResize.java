// Stand-in for the diagramming library's AutoResize enum.
package com.mindfusion.diagramming;

public enum AutoResize
{
	RightAndDown
}
