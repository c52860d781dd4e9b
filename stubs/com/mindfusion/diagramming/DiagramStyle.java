// Stand-in for the diagramming library's DiagramStyle class.
package com.mindfusion.diagramming;

public class DiagramStyle extends Style
{
}
