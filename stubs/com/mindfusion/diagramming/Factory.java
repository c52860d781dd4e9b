// Stand-in for the diagramming library's Factory class: makes items and adds them to the diagram,
// raising no created-events.
package com.mindfusion.diagramming;

public class Factory
{
	private final Diagram diagram;

	Factory(Diagram diagram)
	{
		this.diagram = diagram;
	}

	public ShapeNode createShapeNode(double x, double y, double width, double height)
	{
		ShapeNode node = new ShapeNode(diagram);
		node.setBounds((float) x, (float) y, (float) width, (float) height);
		diagram.add(node);
		return node;
	}

	public TableNode createTableNode(double x, double y, double width, double height)
	{
		TableNode node = new TableNode(diagram);
		node.setBounds((float) x, (float) y, (float) width, (float) height);
		diagram.add(node);
		return node;
	}

	/** A link whose ends take the anchor points nearest to the other node. */
	public DiagramLink createDiagramLink(DiagramNode origin, DiagramNode destination)
	{
		return createDiagramLink(origin, -1, destination, -1);
	}

	public DiagramLink createDiagramLink(DiagramNode origin, int originAnchor, DiagramNode destination,
			int destinationAnchor)
	{
		DiagramLink link = new DiagramLink(diagram, origin, originAnchor, destination, destinationAnchor);
		diagram.add(link);
		return link;
	}

	public Group createGroup(DiagramNode master)
	{
		return new Group(master);
	}
}
