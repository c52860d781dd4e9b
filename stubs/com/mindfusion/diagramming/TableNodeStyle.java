// Stand-in for the diagramming library's TableNodeStyle class.
package com.mindfusion.diagramming;

public class TableNodeStyle extends Style
{
}
