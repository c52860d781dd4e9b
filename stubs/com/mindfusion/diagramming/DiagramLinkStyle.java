// Stand-in for the diagramming library's DiagramLinkStyle class.
package com.mindfusion.diagramming;

public class DiagramLinkStyle extends Style
{
}
