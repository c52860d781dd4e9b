/*
 * Ties a project-tree entry to a diagram and the form that edits it. The diagram is fixed at
 * construction, while the form can be replaced, as when a closed form is opened again from the
 * tree.
 */
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the project tree: shown under the name it is given, it holds a diagram and the form
 * that edits it.
 */
class NodeDiagramRef extends DefaultMutableTreeNode
{
	private Diagram _diagram;
	private DiagramForm _form;

	public NodeDiagramRef( String name, Diagram diagram, DiagramForm form )
	{
		// false makes the node refuse children, so each diagram stays a leaf of the tree.
		super( name, false );
		_diagram = diagram;
		_form = form;
	}

	public Diagram getDiagram()
	{
		return _diagram;
	}

	public DiagramForm getDiagramForm()
	{
		return _form;
	}

	public void setDiagramForm( DiagramForm form )
	{
		_form = form;
	}

	private static final long serialVersionUID = 1L;
}
