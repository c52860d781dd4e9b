// Stand-in for the diagramming library's RoutingOptions class: the costs the grid router weighs
// and when links are rerouted.
package com.mindfusion.diagramming;

import java.util.EnumSet;

public class RoutingOptions
{
	short turnCost = 15, crossingCost = 15, lengthCost = 15, nodeVicinityCost = 15;
	float nodeVicinitySize = 5;
	EnumSet<RerouteLinks> triggerRerouting = EnumSet.of(RerouteLinks.WhileCreating, RerouteLinks.WhenModified);

	public void setTurnCost(short turnCost)
	{
		this.turnCost = turnCost;
	}

	public void setCrossingCost(short crossingCost)
	{
		this.crossingCost = crossingCost;
	}

	public void setLengthCost(short lengthCost)
	{
		this.lengthCost = lengthCost;
	}

	public void setNodeVicinityCost(short nodeVicinityCost)
	{
		this.nodeVicinityCost = nodeVicinityCost;
	}

	/** In diagram units. */
	public void setNodeVicinitySize(float nodeVicinitySize)
	{
		this.nodeVicinitySize = nodeVicinitySize;
	}

	public void setTriggerRerouting(EnumSet<RerouteLinks> triggerRerouting)
	{
		this.triggerRerouting = triggerRerouting;
	}
}
