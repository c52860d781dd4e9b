// Stand-in for the diagramming library's Orientation enum.
package com.mindfusion.diagramming;

public enum Orientation
{
	Auto, Horizontal, Vertical
}
