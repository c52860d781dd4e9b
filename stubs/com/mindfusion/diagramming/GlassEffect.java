// Stand-in for the diagramming library's GlassEffect class: kept in the diagram's node effects; the stand-in does not draw it.
package com.mindfusion.diagramming;

public class GlassEffect
{
}
