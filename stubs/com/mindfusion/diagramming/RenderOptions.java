// Stand-in for the diagramming library's RenderOptions class, handed to the items' draw methods.
package com.mindfusion.diagramming;

/**
 * This stub carries no settings, unlike the library's RenderOptions, whose settings steer how
 * items are drawn.
 */
public class RenderOptions
{
}
