// Part of the stand-in for the diagramming library: hands a diagram's nodes and links to a JGraphX
// graph for the layouts, at the given pixels per diagram unit, and writes the positions it finds
// back.
package com.mindfusion.diagramming;

import com.mxgraph.model.mxGeometry;
import com.mxgraph.view.mxGraph;

import java.util.LinkedHashMap;
import java.util.Map;

class LayoutGraph
{
	final mxGraph graph = new mxGraph();
	final Map<DiagramNode, Object> vertices = new LinkedHashMap<>();
	final double scale;

	LayoutGraph(Diagram diagram, double scale)
	{
		this.scale = scale;
		Object parent = graph.getDefaultParent();
		graph.getModel().beginUpdate();
		for (DiagramNode n : diagram.getNodes())
			vertices.put(n, graph.insertVertex(parent, null, "", n.bounds.x * scale, n.bounds.y * scale,
					n.bounds.width * scale, n.bounds.height * scale));
		for (DiagramLink l : diagram.getLinks())
			if (l.origin != l.destination)
				graph.insertEdge(parent, null, "", vertices.get(l.origin), vertices.get(l.destination));
		graph.getModel().endUpdate();
	}

	/** Moves the nodes to where the graph's layout put them, the top-left one at (left, top). */
	void writeBack(double left, double top)
	{
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		for (Object v : vertices.values())
		{
			mxGeometry g = graph.getModel().getGeometry(v);
			minX = Math.min(minX, g.getX());
			minY = Math.min(minY, g.getY());
		}
		for (Map.Entry<DiagramNode, Object> e : vertices.entrySet())
		{
			mxGeometry g = graph.getModel().getGeometry(e.getValue());
			DiagramNode n = e.getKey();
			n.setBounds((float) (left + (g.getX() - minX) / scale), (float) (top + (g.getY() - minY) / scale),
					n.bounds.width, n.bounds.height);
		}
	}
}
