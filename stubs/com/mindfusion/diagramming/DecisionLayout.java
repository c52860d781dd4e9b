// Stand-in for the diagramming library's DecisionLayout class: arranges a flowchart top-down from
// its start node with JGraphX's hierarchical layout, the paddings as the spacing.
package com.mindfusion.diagramming;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;

import java.util.List;

import javax.swing.SwingConstants;

public class DecisionLayout
{
	private float horizontalPadding = 10, verticalPadding = 10;
	private DiagramNode startNode;

	public void setHorizontalPadding(float horizontalPadding)
	{
		this.horizontalPadding = horizontalPadding;
	}

	public void setVerticalPadding(float verticalPadding)
	{
		this.verticalPadding = verticalPadding;
	}

	public void setStartNode(DiagramNode startNode)
	{
		this.startNode = startNode;
	}

	public void arrange(Diagram diagram)
	{
		if (diagram.getNodes().isEmpty())
			return;
		LayoutGraph g = new LayoutGraph(diagram, diagram.measureUnit.getPixels());
		mxHierarchicalLayout layout = new mxHierarchicalLayout(g.graph, SwingConstants.NORTH);
		layout.setIntraCellSpacing(horizontalPadding * g.scale);
		layout.setInterRankCellSpacing(verticalPadding * g.scale);
		if (startNode != null && g.vertices.containsKey(startNode))
			layout.execute(g.graph.getDefaultParent(), List.of(g.vertices.get(startNode)));
		else
			layout.execute(g.graph.getDefaultParent());
		g.writeBack(diagram.bounds.x + horizontalPadding, diagram.bounds.y + verticalPadding);
	}
}
