import com.mindfusion.diagramming.XmlException;
import com.mindfusion.diagramming.XmlReaderException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * MindFusion.Diagramming.SWDesigner project
 * SWDesignerFrame.java - class containing main application window acting as
 * container for many objects (menus, tree, desktop...)
 */

public class SWDesignerFrame extends JFrame
{

	private JMenuBar _menuBar;
	private JMenu _menuProject;
	private JMenuItem _menuNew;
	private JMenuItem _menuOpen;
	private JMenuItem _menuSave;
	private JMenuItem _menuClose;
	private JMenuItem _printPreview;
	private JMenuItem _menuExit;
	private JMenu _menuDiagram;
	private JMenuItem _menuDelete;
	private JMenuItem _menuAdd;
	private JPopupMenu _popupMenu;
	private JMenuItem _cmenuRename;
	private JMenuItem _cmenuDelete;
	private JSplitPane _split;
	private JTree _tree;
	DefaultMutableTreeNode _top;

	// boolean variables which indicate whether menu items are enable
	boolean _onOffSaveClose = false;
	boolean _onOffAddDel = false;
	private JDesktopPane _desktop;
	private JScrollPane _deskScroll;
	Container cp;
	/* The project variable has the function of a reference to the objects (all
	 * diagrams) in the Open() procedure.
	 */
	Project _project;
	TreeNode _selectableNode;
	private JFileChooser _fileChooser;

	// Directory in which project are contained
	private static File _projectDir;

	public SWDesignerFrame()
	{
		this._menuBar = new JMenuBar();

		this._menuProject = new JMenu( "Project" );
		this._menuNew = new JMenuItem( "New" );
		this._menuOpen = new JMenuItem( "Open" );
		this._menuSave = new JMenuItem( "Save" );
		this._printPreview = new JMenuItem( "Print Preview" );
		this._menuExit = new JMenuItem( "Exit" );
		this._menuDiagram = new JMenu( "Diagram" );
		this._menuDelete = new JMenuItem( "Delete" );
		this._menuClose = new JMenuItem( "Close" );
		this._popupMenu = new JPopupMenu();
		this._cmenuRename = new JMenuItem();
		this._cmenuDelete = new JMenuItem();
		this._menuAdd = new JMenuItem( "Add" );
		this._split = new JSplitPane();
		// The root's text "Project" is what onSelectionTree and treeDoubleClicked compare against
		// to tell the root from diagram nodes.
		this._top = new DefaultMutableTreeNode( "Project", true );
		this._tree = new JTree( this._top );
		this._desktop = new JDesktopPane();
		_deskScroll = new JScrollPane( _desktop );
		_deskScroll.setAutoscrolls( true );
		this._fileChooser = new JFileChooser();
		// Default project dir
		_projectDir = new File( "Projects" );
		this._menuProject.addMouseListener( new MouseAdapter()
		{
			public void mouseEntered( MouseEvent e )
			{
				onMenuEntered();
			}
		} );
		this._menuProject.add( this._menuNew );
		this._menuProject.add( this._menuOpen );
		this._menuProject.add( this._menuSave );
		this._menuProject.add( this._menuClose );
		this._menuProject.add( this._printPreview );
		this._menuProject.addSeparator();
		this._menuProject.add( this._menuExit );
		this._menuNew.setName( "&New..." );
		this._menuNew.setMnemonic( KeyEvent.VK_N );
		this._menuNew.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_N, KeyEvent.CTRL_MASK ) );
		this._menuNew.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onFileNew();
			}
		} );
		this._menuOpen.setName( "&Open..." );
		this._menuOpen.setMnemonic( KeyEvent.VK_O );
		this._menuOpen.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, KeyEvent.CTRL_MASK ) );
		this._menuOpen.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onFileOpen();
			}
		} );
		this._menuSave.setName( "&Save" );
		this._menuSave.setMnemonic( KeyEvent.VK_S );
		// _onOffSaveClose and _onOffAddDel start false, so Save, Close, Add and Delete stay
		// disabled until UpdateMenus runs with a project open.
		this._menuSave.setEnabled( _onOffSaveClose );
		this._menuSave.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.CTRL_MASK ) );
		this._menuSave.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onFileSave();
			}
		} );
		this._printPreview.setName( "_printPreview" );
		this._printPreview.setText( "Print Preview" );
		this._printPreview.setMnemonic( KeyEvent.VK_T );
		this._printPreview.setEnabled( hasSelDiagNode );
		this._printPreview.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_T, KeyEvent.CTRL_MASK ) );
		this._printPreview.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onFilePrintPreview();
			}
		} );
		this._menuClose.setName( "&Close" );
		this._menuClose.setMnemonic( KeyEvent.VK_E );
		this._menuClose.setEnabled( _onOffSaveClose );
		this._menuClose.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_E, KeyEvent.CTRL_MASK ) );
		this._menuClose.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				try
				{
					onFileClose();
				}
				catch ( XmlException e1 )
				{
					JOptionPane.showMessageDialog( SWDesignerFrame.this, e1.getMessage() );
				}
			}
		} );
		this._menuExit.setName( "&Exit" );
		this._menuExit.setMnemonic( KeyEvent.VK_X );
		this._menuExit.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				windowClosed();
			}
		} );

		this._menuAdd.setName( "&Add" );
		this._menuAdd.setText( "Add" );
		this._menuAdd.setMnemonic( KeyEvent.VK_A );
		this._menuAdd.setEnabled( _onOffAddDel );
		this._menuAdd.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_A, KeyEvent.CTRL_MASK ) );
		this._menuAdd.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onProjectAdd();
			}
		} );
		this._menuDelete.setName( "_Delete" );
		this._menuDelete.setText( "Delete" );
		this._menuDelete.setMnemonic( KeyEvent.VK_D );
		this._menuDelete.setEnabled( _onOffAddDel );
		this._menuDelete.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, KeyEvent.CTRL_MASK ) );
		this._menuDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onProjectDelete();
			}
		} );
		this._menuDiagram.setMnemonic( KeyEvent.VK_D );
		this._menuDiagram.add( this._menuAdd );
		this._menuDiagram.add( this._menuDelete );
		this._menuBar.add( this._menuProject );
		this._menuBar.add( this._menuDiagram );
		this._cmenuDelete.setName( "&cmenuDelete" );
		this._cmenuDelete.setText( "Delete" );
		this._cmenuDelete.setMnemonic( KeyEvent.VK_D );
		this._cmenuDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onProjectDelete();
			}
		} );
		this._cmenuRename.setName( "&cmenuRename" );
		this._cmenuRename.setMnemonic( KeyEvent.VK_R );
		this._cmenuRename.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{ }
		} );
		this._popupMenu.setName( "_cmenuDia" );
		this._popupMenu.add( this._cmenuDelete );
		_tree.setEditable( true );
		_tree.setShowsRootHandles( true );
		// With single selection, getLastSelectedPathComponent is the one selected node, which the
		// handlers below rely on.
		_tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		_tree.addKeyListener( new KeyAdapter()
		{
			public void keyReleased( KeyEvent e )
			{
				if ( e.getKeyCode() == KeyEvent.VK_ENTER )
					onSelectionTree();
			}
		} );
		_tree.addMouseListener( new MouseAdapter()
		{
			public void mouseClicked( MouseEvent e )
			{
				if ( e.getClickCount() == 2 )
					treeDoubleClicked();
				if ( e.getButton() == MouseEvent.BUTTON3 )
					popupMenu_Show( e );
			}
		} );
		_tree.addTreeSelectionListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				onSelectionTree();
				onMenuEntered();
			}
		} );
		_desktop.setName( "_desktop" );
		_desktop.setBackground( new Color( 242, 242, 242 ) );
		_desktop.setDragMode( JDesktopPane.OUTLINE_DRAG_MODE );
		_split.setName( "_split" );
		_split.setLocation( 152, 0 );
		_split.setDividerLocation( 150 );
		_split.setSize( 3, 390 );
		_split.setLeftComponent( _tree );
		_split.setRightComponent( _deskScroll );

		this.add( _split );

		this.setTitle( "MindFusion.Diagramming sample: SWDesigner" );
		this.setJMenuBar( _menuBar );
		this.setSize( new Dimension( 800, 700 ) );
		this.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				SWDesignerFrame.this.windowClosed();
			}
		} );
	}

	/**
	 * Both the Exit item and the window's close button end here. The process terminates at once,
	 * without going through CloseProject.
	 */
	protected void windowClosed()
	{
		System.exit( 0 );
	}

	/**
	 *  Closes currently opened project.
	 * 
	 * @return Boolean true if the project has been closed, else - false.
	 * @exception XmlException
	 *                Cannot close project.
	 */
	public boolean CloseProject() throws XmlException
	{
		if ( _project != null )
		{
			// Save all child windows
			for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
			{
				// Every internal frame on the desktop is cast to DiagramForm; any other frame type
				// added to _desktop would throw here.
				DiagramForm child = (DiagramForm) ( _desktop.getAllFrames() )[i];
				child.Save();
			}
			// An unmodified project can be closed without asking
			boolean close = !_project.getIsModified();
			// if project has been modified
			if ( _project.getIsModified() )
			{
				int result = JOptionPane.showConfirmDialog( this, "The current project has been modified. Save?",
						"Closing project", JOptionPane.YES_NO_CANCEL_OPTION );
				switch ( result ) {
					case JOptionPane.YES_OPTION:
						_project.Save();
						close = true;
						break;
					case JOptionPane.NO_OPTION:
						close = true;
						break;
					case JOptionPane.CANCEL_OPTION:
						close = false;
						break;
					default:
						break;
				}
			}
			// Returns false only when the user cancels or dismisses the save prompt. In that case
			// the forms have already been saved, but nothing is closed.
			if ( !close )
				return close;

			// Close all child windows
			for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
			{
				DiagramForm child = (DiagramForm) ( _desktop.getAllFrames() )[i];
				child.dispose();
			}

			// Clear nodes
			_top.removeAllChildren();
			_tree.removeAll();
			_tree.repaint();
			( (DefaultTreeModel) _tree.getModel() ).reload( _top );
			_desktop.removeAll();
			_desktop.repaint();
			_project = null;
			UpdateMenus();
		}
		// Also returns true when no project is open, so callers can always go on to replace the
		// project.
		return true;
	}

	private boolean hasSelDiagNode = false;
	NodeDiagramRef _nodeRef = null;

	/**
	 *  Selects the diagram indicated by the current selected tree node.
	 * 
	 * @return Returns true if any diagram has been selected, otherwise false.
	 */
	public boolean onSelectionTree()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
		// the root is no child of itself, so it gives -1 as no selection does
		row = node == null ? -1 : _top.getIndex( node );
		if ( node == null )
		{
			hasSelDiagNode = false;
			return false;
		}
		else
		{
			if ( node.toString().compareTo( "Project" ) == 0 )
			{
				hasSelDiagNode = false;
				return false;
			}
			else
			{
				// Any node other than the root is assumed to be a NodeDiagramRef. _nodeRef is kept
				// so that onProjectDelete acts on this node.
				_nodeRef = (NodeDiagramRef) node;
				try
				{
					// If the frame vetoes selection, hasSelDiagNode keeps its previous value, yet
					// true is still returned.
					_nodeRef.getDiagramForm().setSelected( true ); // show selected frame
					hasSelDiagNode = true;
				}
				catch ( PropertyVetoException exp )
				{
					System.out.println( exp.getMessage() );
				}
				return true;
			}
		}
	}

	/**
	 *  Called when the Project menu is entered to enable or disable the Print
	 * preview option.
	 */
	private void onMenuEntered()
	{
		// Print preview is enabled only while a diagram node is selected, because
		// onFilePrintPreview casts the selected node to NodeDiagramRef. The state is refreshed
		// each time the tree selection changes and each time the mouse enters the Project menu.
		if ( hasSelDiagNode )
			_printPreview.setEnabled( true );
		else
			_printPreview.setEnabled( false );
	}

	/**
	 *  Called when File->New is clicked. Creates a new project.
	 */
	private void onFileNew()
	{
		// Show create project dialog.
		AddProjectDialog dlg = new AddProjectDialog( this );
		dlg.setVisible( true );
		if ( dlg.getAccepted() )
		{
			// Create project directory if it does not already exist.
			if ( !_projectDir.exists() )
				_projectDir.mkdir();
			try
			{
				if ( !CloseProject() )
					return;
			}
			catch ( XmlException exp )
			{
				JOptionPane.showMessageDialog( this, exp.getMessage() );
				return;
			}
			// Create new project, with given name and add (fix) it to path.
			_project = new Project();
			// The folder is the project directory, then the title passed through
			// Tools.FixFileName, then a trailing separator. With a title "Demo" and a "/"
			// separator this gives "Projects/" + FixFileName("Demo") + "/".
			_project.Create( getProjectFolder() + Tools.FixFileName( dlg.getProjectTitle() ) + File.separator,
					dlg.getProjectTitle() );
			UpdateMenus();
		}
	}

	/**
	 *  Sets the indicated diagram as selected
	 */
	private void _menuProjectSelected( Diagram diagram )
	{

		// If no diagram has been selected, return.
		if ( diagram == null )
			return;

		for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
		{
			DiagramForm child = (DiagramForm) ( _desktop.getAllFrames() )[i];
			// Check if this is the selected diagram.
			if ( child.getDiagram() == diagram )
			{
				// if an appropriate child has been found, restore it
				try
				{
					child.setSelected( true );
				}
				catch ( PropertyVetoException exp )
				{
					return;
				}
				return;
			}
		}
		// Create a new form for the diagram.
		DiagramForm form = new DiagramForm();
		try
		{
			form.setDiagram( diagram );
		}
		catch ( FileNotFoundException exp )
		{
			JOptionPane.showMessageDialog( this, exp.getMessage() );
		}
		form.setTitle( "Class diargam - [" + diagram.getName() + "]" );
		form.setVisible( true );
	}

	/**
	 * Called when the File-Open menu is selected. Loading of a previously created
	 * project.
	 */
	private void onFileOpen()
	{
		// Each loaded diagram's form is cascaded 30 pixels right and down from the previous one.
		// The third diagram opens at (90, 90), 400 by 400.
		int x = 30;
		int y = 30;

		if ( _fileChooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
		{
			try
			{ // Save and close existing project.
				if ( !CloseProject() )
					return;
			}
			catch ( XmlException e )
			{
				JOptionPane.showMessageDialog( this, e.getMessage() );
				return;
			}
			// Create a new project
			_project = new Project();
			// Get the selected project
			String m = _fileChooser.getSelectedFile().getAbsolutePath();
			// Illustrate the nodes that belongs to this project in the tree pane.
			try
			{
				// If loading throws, the error is shown and no project stays open.
				_project.Load( m );
			}
			catch ( XmlReaderException e )
			{
				JOptionPane.showMessageDialog( this, e.getMessage() );
				_project = null;
				return;
			}
			NodeDiagramRef node;
			_top.removeAllChildren();
			_tree.removeAll();
			for ( int i = 0; i < _project.getDiagrams().length; i++ )
			{
				Diagram d = _project.getDiagrams()[i];
				// Create node
				node = new NodeDiagramRef( d.getID(), d, new DiagramForm() );
				// Set diram. window bounds
				node.getDiagramForm().setBounds( x, y, 400, 400 );
				// Add node to desktop
				_desktop.add( node.getDiagramForm() );
				// Add node to project
				_top.add( node );
				// Open diagram
				try
				{
					node.getDiagramForm().setDiagram( d );
				}
				catch ( FileNotFoundException exp )
				{
					System.out.println( exp.getMessage() );
				}
				// add for next
				x += 30;
				y += 30;
			}
			_tree.repaint();
			( (DefaultTreeModel) _tree.getModel() ).reload( _top );
		}
		// Runs even when the file dialog is cancelled; the menus then reflect the project that was
		// already open.
		UpdateMenus();
	}

	/**
	 * Closes the current project.
	 * 
	 * @exception XmlException
	 */
	private void onFileClose() throws XmlException
	{
		CloseProject();
	}

	/**
	 *  Saves the whole project.
	 */
	private void onFileSave()
	{
		if ( _project != null )
		{
			// Save all open window
			for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
			{
				DiagramForm dgf = (DiagramForm) ( _desktop.getAllFrames() )[i];
				dgf.Save();
			}
			// save the project
			try
			{
				_project.Save();
			}
			catch ( XmlException exp )
			{
				JOptionPane.showMessageDialog( this, exp.getMessage() );
			}
		}
	}

	/**
	 *  Displays a print preview of the active (selected) diagram.
	 */
	public void onFilePrintPreview()
	{
		NodeDiagramRef node = (NodeDiagramRef) _tree.getLastSelectedPathComponent();
		node.getDiagramForm().getDiagramView().printPreview();
	}

	/**
	* Adds a diagram. Called when Diagram->Add is selected.
	 */
	private void onProjectAdd()
	{
		// If project does not exist- return
		if ( _project == null )
			return;
		// Show add diagram dialog
		AddDiagramDialog dlg = new AddDiagramDialog( this );
		dlg.setVisible( true );
		// If button OK is pressed.
		if ( dlg.getAccepted() )
		{
			boolean found;
			String unique = dlg.getTextDiagram();
			// Check if a diagram with the same ID already exists.
			int index = 0;
			// The loop gives the new diagram an ID no other diagram in the project uses. The
			// suffix is always appended to the text typed in the dialog, not to the last
			// candidate. If "Class" and "Class0" both exist, the tries are "Class", then "Class0",
			// then "Class1", which is kept.
			do
			{
				found = false;
				// Loops through each diagram in the project.
				for ( Diagram d : _project.getDiagrams() )
				{
					// If a diagram has the same ID as the one we want to add, exit.
					if ( d.getID().compareTo( unique ) == 0 )
					{
						found = true;
						break;
					}
				}
				// If the ID doesn't exist, exit.
				if ( !found )
					break;
				// if it exists, change the ID to ...0,...1, etc, then try again.
				unique = dlg.getTextDiagram() + index;
				index++;
			}
			while ( found );

			// Create the new diagram with the new ID.
			Diagram diagram = new Diagram( dlg.getTextDiagram(), unique );
			DiagramForm dgForm = new DiagramForm();
			// Try to open it.
			try
			{
				dgForm.setDiagram( diagram );
			}
			catch ( FileNotFoundException e )
			{ // This should never happen. We
			}
			// have just created the diagram.
			NodeDiagramRef nodeDiag = new NodeDiagramRef( dlg.getTextDiagram(), diagram, dgForm );

			// Add the node to the TreeView
			_top.add( nodeDiag );
			( (DefaultTreeModel) _tree.getModel() ).reload( _top );
			// Add diagram to project
			_project.AddDiagram( nodeDiag.getDiagram() );
			// Add form to desktop
			_desktop.add( nodeDiag.getDiagramForm() );
			try
			{
				// Set this diagram as active (show it)
				nodeDiag.getDiagramForm().setSelected( true );
			}
			catch ( PropertyVetoException exp )
			{
				exp.getMessage();
			}
			// This passes the new diagram, whose form was added to the desktop just above.
			_menuProjectSelected( nodeDiag.getDiagram() );
		}
	}

	/**
	 *  Deletes a diagram.
	 */
	private void onProjectDelete()
	{
		// This refreshes _nodeRef from the current selection and stops when nothing or only the
		// root is selected.
		if ( !onSelectionTree() )
			return;
		// Any answer other than Yes, including closing the dialog, cancels the delete.
		if ( JOptionPane.showConfirmDialog( this, "Confirm delete?", "Delete diagram", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE ) != JOptionPane.YES_OPTION )
			return;
		// Loop through each open window
		for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
		{
			DiagramForm dgf = (DiagramForm) ( _desktop.getAllFrames() )[i];
			// Look for the one belonging to the diagram that will be removed.
			if ( dgf.getDiagram() == _nodeRef.getDiagram() )
				// Close it.
				try
				{
					dgf.setClosed( true );
				}
				catch ( PropertyVetoException exp )
				{
					exp.getMessage();
				}
		}
		// Remove the node.
		_top.remove( _nodeRef );
		( (DefaultTreeModel) _tree.getModel() ).reload( _top );
		// Remove the diagram from the project.
		_project.RemoveDiagram( _nodeRef.getDiagram() );
		try
		{
			// Close the form of the removed diagram
			_nodeRef.getDiagramForm().setClosed( true );
		}
		catch ( PropertyVetoException exp )
		{
			exp.getMessage();
		}

		if ( _top.getChildCount() == 0 )
		{
			_menuSave.setEnabled( false );
			_menuClose.setEnabled( false );
			_menuAdd.setEnabled( false );
			_menuDelete.setEnabled( false );
		}
		UpdateMenus();
	}

	/**
	 * Activates the diagram indicated by the current tree node.
	 */
	private void treeDoubleClicked()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
		if ( node == null )
			return;

		if ( node.toString().compareTo( "Project" ) == 0 )
		{
			return;
		}
		else
		{
			NodeDiagramRef nodeDiag = (NodeDiagramRef) node;
			if ( nodeDiag.getDiagramForm().isShowing() )
				// If diagram is already open, return
				return;

			// A form still on the desktop, iconified, is restored instead of opened again.
			for ( int i = 0; i < _desktop.getAllFrames().length; i++ )
				if ( _desktop.getAllFrames()[i] == nodeDiag.getDiagramForm() )
					try
					{
						nodeDiag.getDiagramForm().setIcon( false );
						nodeDiag.getDiagramForm().setSelected( true );
						return;
					}
					catch ( PropertyVetoException exp )
					{
						System.out.println( exp.getMessage() );
					}
			DiagramForm form = new DiagramForm();
			try
			{
				form.setDiagram( nodeDiag.getDiagram() );
			}
			catch ( FileNotFoundException e )
			{
				JOptionPane.showMessageDialog( this, e.getMessage() );
			}
			form.setTitle( nodeDiag.getDiagram().getName() );
			nodeDiag.setDiagramForm( form );
			_desktop.add( form );
			form.show();
			try
			{
				form.setSelected( true );
			}
			catch ( PropertyVetoException exp )
			{
				System.out.println( exp.getMessage() );
			}
		}
	}

	/**
	 *  Returns the default project directory.
	 * 
	 * @return String.
	 */
	public static String getProjectFolder()
	{
		// This depends on a frame having been constructed, because the constructor assigns
		// _projectDir.
		return _projectDir + File.separator;
	}

	/**
	 * Save, Close, Add and Delete are enabled exactly when a project is open. Print preview is
	 * handled separately by onMenuEntered.
	 */
	public void UpdateMenus()
	{
		this._menuClose.setEnabled( _project != null );
		this._menuDelete.setEnabled( _project != null );
		this._menuAdd.setEnabled( _project != null );
		this._menuSave.setEnabled( _project != null );
	}

	public Diagram getSelectedDiagram()
	{
		if ( row < 0 || row >= _top.getChildCount() )
			return null;
		NodeDiagramRef ndr = (NodeDiagramRef) _top.getChildAt( row );
		return ndr.getDiagram();
	}

	int row = -1;
	private static final long serialVersionUID = 1L;

	public void popupMenu_Show( MouseEvent e )
	{
		int clickX = e.getX();
		int clickY = e.getY();

		int rowEndY = 0;
		// The loop is used for calculating the place of clicking.
		for ( int row = 0; row <= _top.getChildCount(); row++ )
		{
			rowEndY += 20;
			if ( rowEndY > clickY && row > 0 )
			{
				_tree.setSelectionRow( row );
				_popupMenu.show( e.getComponent(), clickX, clickY );
				break;
			}
		}
	}

	public void onRenameMenu_Click()
	{
	}

	public static void main( String[] args )
	{
		new SWDesignerFrame().setVisible( true );
	}
}
