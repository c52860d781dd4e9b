// Stand-in for the diagramming library's DiagramItemList class.
package com.mindfusion.diagramming;

import java.util.ArrayList;

public class DiagramItemList extends ArrayList<DiagramItem>
{
	private static final long serialVersionUID = 1L;
}
