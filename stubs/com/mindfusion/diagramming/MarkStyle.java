// Stand-in for the diagramming library's MarkStyle enum.
package com.mindfusion.diagramming;

public enum MarkStyle
{
	Rectangle, Circle, Custom
}
