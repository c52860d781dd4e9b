// Stand-in for the diagramming library's AnnealLayout class: hands on to JGraphX's organic layout,
// which arranges a graph by simulated annealing, with these parameters mapped onto it.
package com.mindfusion.diagramming;

import com.mxgraph.layout.mxOrganicLayout;

import java.awt.geom.Rectangle2D;

public class AnnealLayout
{
	private int iterationsPerStage = 50, stages = 20;
	private double initialTemperature = 100, temperatureScale = 0.75, linkLengthFactor = 0.02,
			crossingLinksCost = 6000, distributionFactor = 30000, nodeLinkDistFactor = 3000, boundaryFactor = 5,
			precision = 0.995, nodeLinkCrossingCost = 200000;

	public void arrange(Diagram diagram)
	{
		// one pixel a unit: the organic layout's default costs balance at distances that keep nodes
		// of the samples' size apart
		LayoutGraph g = new LayoutGraph(diagram, 1);
		Rectangle2D.Float b = diagram.bounds;
		mxOrganicLayout layout = new mxOrganicLayout(g.graph,
				new Rectangle2D.Double(0, 0, b.width * g.scale, b.height * g.scale));
		// the diagram's bounds are the area the layout keeps to
		layout.setAverageNodeArea(0);
		// Stages are not run apart here: their count only multiplies into one iteration limit, 50
		// × 20 = 1000 by default. The library, by contrast, anneals stage by stage.
		layout.setMaxIterations(iterationsPerStage * stages);
		layout.setInitialMoveRadius(initialTemperature);
		layout.setRadiusScaleFactor(temperatureScale);
		layout.setMinMoveRadius(initialTemperature * (1 - precision));
		layout.setEdgeLengthCostFactor(linkLengthFactor);
		layout.setEdgeCrossingCostFactor(crossingLinksCost);
		layout.setNodeDistributionCostFactor(distributionFactor);
		layout.setEdgeDistanceCostFactor(nodeLinkDistFactor);
		layout.setBorderLineCostFactor(boundaryFactor);
		layout.execute(g.graph.getDefaultParent());
		g.writeBack(b.x + 10, b.y + 10);
	}

	public int getIterationsPerStage()
	{
		return iterationsPerStage;
	}

	public void setIterationsPerStage(int iterationsPerStage)
	{
		this.iterationsPerStage = iterationsPerStage;
	}

	public int getStages()
	{
		return stages;
	}

	public void setStages(int stages)
	{
		this.stages = stages;
	}

	public double getInitialTemperature()
	{
		return initialTemperature;
	}

	public void setInitialTemperature(double initialTemperature)
	{
		this.initialTemperature = initialTemperature;
	}

	public double getTemperatureScale()
	{
		return temperatureScale;
	}

	public void setTemperatureScale(double temperatureScale)
	{
		this.temperatureScale = temperatureScale;
	}

	public double getLinkLengthFactor()
	{
		return linkLengthFactor;
	}

	public void setLinkLengthFactor(double linkLengthFactor)
	{
		this.linkLengthFactor = linkLengthFactor;
	}

	public double getCrossingLinksCost()
	{
		return crossingLinksCost;
	}

	public void setCrossingLinksCost(double crossingLinksCost)
	{
		this.crossingLinksCost = crossingLinksCost;
	}

	public double getDistributionFactor()
	{
		return distributionFactor;
	}

	public void setDistributionFactor(double distributionFactor)
	{
		this.distributionFactor = distributionFactor;
	}

	public double getNodeLinkDistFactor()
	{
		return nodeLinkDistFactor;
	}

	public void setNodeLinkDistFactor(double nodeLinkDistFactor)
	{
		this.nodeLinkDistFactor = nodeLinkDistFactor;
	}

	public double getBoundaryFactor()
	{
		return boundaryFactor;
	}

	public void setBoundaryFactor(double boundaryFactor)
	{
		this.boundaryFactor = boundaryFactor;
	}

	public void setPrecision(double precision)
	{
		this.precision = precision;
	}

	/** Kept; JGraphX's organic layout has no cost for a link crossing a node. */
	public void setNodeLinkCrossingCost(double nodeLinkCrossingCost)
	{
		this.nodeLinkCrossingCost = nodeLinkCrossingCost;
	}
}
