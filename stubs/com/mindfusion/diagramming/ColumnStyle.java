// Stand-in for the diagramming library's ColumnStyle enum.
package com.mindfusion.diagramming;

public enum ColumnStyle
{
	AutoWidth
}
