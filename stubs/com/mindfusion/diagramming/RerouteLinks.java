// Stand-in for the diagramming library's RerouteLinks enum.
package com.mindfusion.diagramming;

public enum RerouteLinks
{
	WhileCreating, WhenModified
}
