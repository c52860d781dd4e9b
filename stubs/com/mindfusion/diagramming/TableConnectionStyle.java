// Stand-in for the diagramming library's TableConnectionStyle enum.
package com.mindfusion.diagramming;

public enum TableConnectionStyle
{
	Table
}
