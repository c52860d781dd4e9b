// Stand-in for the diagramming library's SnapToAnchor enum.
package com.mindfusion.diagramming;

public enum SnapToAnchor
{
	OnCreateOrModify
}
