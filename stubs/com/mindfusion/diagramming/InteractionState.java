// Stand-in for the diagramming library's InteractionState enum.
package com.mindfusion.diagramming;

public enum InteractionState
{
	CreatingNode
}
