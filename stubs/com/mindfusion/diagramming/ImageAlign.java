// Stand-in for the diagramming library's ImageAlign enum.
package com.mindfusion.diagramming;

public enum ImageAlign
{
	Center, TopLeft, BottomLeft, TopRight, BottomRight, TopCenter, BottomCenter, MiddleLeft, MiddleRight, Fit, Stretch, Tile
}
