// Stand-in for the diagramming library's AdjustmentHandles enum.
package com.mindfusion.diagramming;

public enum AdjustmentHandles
{
	Move
}
