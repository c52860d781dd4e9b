// Stand-in for the diagramming library's ShadowsStyle enum.
package com.mindfusion.diagramming;

public enum ShadowsStyle
{
	None
}
