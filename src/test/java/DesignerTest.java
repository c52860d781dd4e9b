/*
 * Tests Project saving, loading and its modified flag directly, then drives SWDesignerFrame
 * through its handlers. Helpers answer the dialogs those handlers open: type fills a name or title
 * dialog and presses its button, and run calls a handler later on the event thread and waits until
 * its dialog has been answered. The project folder is redirected into a temporary directory so no
 * real files are touched.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Projects and diagrams of the class designer. */
class DesignerTest
{
	@TempDir
	File dir;

	/**
	 * A throwaway form adds one class and captions it, and Save writes the form into data, so
	 * different captions give different data strings.
	 */
	static String drawing(String caption) throws Exception
	{
		return TestUtil.onEdt(() -> {
			DiagramForm form = new DiagramForm();
			Diagram data = new Diagram("x", "x");
			form.setDiagram(data);
			form._btnClass_Click();
			((com.mindfusion.diagramming.TableNode) form.getDiagramView().getDiagram().getNodes().get(0)).setCaption(caption);
			form.Save();
			return data.getData();
		});
	}

	@Test
	void savedProjectOpensWithItsIdsNamesAndDrawings() throws Exception
	{
		Project project = new Project();
		// The folder path ends in a separator; Project builds its paths with new File(folder,
		// name), which accepts this.
		String folder = new File(dir, "Demo").getPath() + File.separator;
		project.Create(folder, "Demo");
		// Two diagrams share the name Main but have different ids, which is what keeps their .cdg
		// files apart.
		Diagram main = new Diagram("Main", "Main"), copy = new Diagram("Main", "Main0");
		main.setData(drawing("Order"));
		copy.setData(drawing("Customer"));
		project.AddDiagram(main);
		project.AddDiagram(copy);
		project.Save();
		// The .cdg file is named by the diagram's id, Main0.
		assertTrue(new File(folder, "Main0.cdg").isFile());

		Project opened = new Project();
		opened.Load(new File(folder, "Demo.prj").getPath());
		Diagram[] diagrams = opened.getDiagrams();
		assertEquals(2, diagrams.length);
		assertEquals("Main0", diagrams[1].getID());
		assertEquals("Main", diagrams[1].getName());
		assertEquals(copy.getData(), diagrams[1].getData());
		// A freshly loaded project reports no changes.
		assertFalse(opened.getIsModified());
	}

	@Test
	void projectIsModifiedByEveryChangeUntilSaved() throws Exception
	{
		Project project = new Project();
		project.Create(new File(dir, "P").getPath() + File.separator, "P");
		// Create alone marks a new project as modified.
		assertTrue(project.getIsModified());
		Diagram d = new Diagram("A", "A");
		project.AddDiagram(d);
		project.Save();
		assertFalse(project.getIsModified());
		// New data is caught by comparing it with the snapshot taken at Save.
		d.setData(drawing("Changed"));
		assertTrue(project.getIsModified());
		project.Save();
		// A rename is caught through the listener that AddDiagram attached.
		d.setName("B");
		assertTrue(project.getIsModified());
		project.Save();
		project.RemoveDiagram(d);
		assertTrue(project.getIsModified());
	}

	@Test
	void fileNamesLoseTheCharactersFilesCannotHold()
	{
		assertEquals("a_b_c_d_e_f", Tools.FixFileName("a/b\\c:d*e?f"));
		assertEquals("My Project", Tools.FixFileName("My Project"));
	}

	static List<String> tree(JTree tree)
	{
		List<String> names = new ArrayList<>();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++)
			names.add(root.getChildAt(i).toString());
		return names;
	}

	/** Answers the next name or title dialog with text, as its Enter key does. */
	static Object[] type(String text)
	{
		return TestUtil.answerDialog(d -> {
			TestUtil.find(d, JTextField.class).setText(text);
			// A project dialog is confirmed with onBtnCreate and a diagram dialog with onBtnAdd.
			TestUtil.call(d, d instanceof AddProjectDialog ? "onBtnCreate" : "onBtnAdd");
		});
	}

	static void run(SWDesignerFrame frame, String handler, Object[] answered) throws Exception
	{
		// The handler opens a modal dialog, so it runs from invokeLater rather than blocking here.
		// await returns once the dialog has been answered, and the empty onEdt call then waits for
		// the handler to finish.
		SwingUtilities.invokeLater(() -> TestUtil.call(frame, handler));
		TestUtil.await(answered);
		TestUtil.onEdt(() -> null);
	}

	@Test
	void diagramsAreAddedWithUniqueIdsShownAndDeleted() throws Exception
	{
		SWDesignerFrame frame = TestUtil.onEdt(() -> {
			SWDesignerFrame f = new SWDesignerFrame();
			f.setVisible(true);
			return f;
		});
		// The static folder field is pointed at the temporary directory through reflection.
		java.lang.reflect.Field projectDir = SWDesignerFrame.class.getDeclaredField("_projectDir");
		projectDir.setAccessible(true);
		projectDir.set(null, dir);
		JMenuItem preview = TestUtil.field(frame, "_printPreview");
		// Print preview stays disabled while no diagram is selected.
		assertFalse(preview.isEnabled());
		run(frame, "onFileNew", type("Demo"));
		assertTrue(new File(dir, "Demo").isDirectory());
		run(frame, "onProjectAdd", type("Main"));
		run(frame, "onProjectAdd", type("Main"));
		JTree tree = TestUtil.field(frame, "_tree");
		assertEquals(List.of("Main", "Main"), tree(tree));
		Project project = TestUtil.field(frame, "_project");
		// The second diagram named Main gets the id Main0.
		assertEquals("Main0", project.getDiagrams()[1].getID());
		JDesktopPane desktop = TestUtil.field(frame, "_desktop");
		assertEquals(2, desktop.getAllFrames().length);
		for (JInternalFrame form : desktop.getAllFrames())
			assertTrue(form.isShowing());
		// each new form opens one cascade step from the one before
		NodeDiagramRef first = (NodeDiagramRef) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
		NodeDiagramRef second = (NodeDiagramRef) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(1);
		// Each form opens one DiagramForm.xOffset to the right of the previous one.
		assertEquals(DiagramForm.xOffset, second.getDiagramForm().getX() - first.getDiagramForm().getX());

		// a closed form opens again on a double-click of its tree node, which then holds it
		TestUtil.onEdt(() -> {
			second.getDiagramForm().setClosed(true);
			// Row 2 is the second diagram's node, below the root in row 0 and the first diagram in
			// row 1.
			tree.setSelectionRow(2);
			TestUtil.call(frame, "treeDoubleClicked");
			return null;
		});
		// The reopened form comes first in the desktop's frame list.
		DiagramForm reopened = (DiagramForm) desktop.getAllFrames()[0];
		assertSame(second.getDiagram(), reopened.getDiagram());
		assertTrue(reopened.isShowing());
		assertSame(reopened, second.getDiagramForm());
		// A second double-click on a node whose form is open must not open another form.
		TestUtil.onEdt(() -> TestUtil.call(frame, "treeDoubleClicked"));
		assertEquals(2, desktop.getAllFrames().length);
		// an iconified form is restored, not opened twice
		TestUtil.onEdt(() -> {
			reopened.setIcon(true);
			TestUtil.call(frame, "treeDoubleClicked");
			return null;
		});
		assertFalse(reopened.isIcon());
		assertEquals(2, desktop.getAllFrames().length);

		// Delete, confirmed, takes the diagram from the tree and the project
		TestUtil.onEdt(() -> {
			tree.setSelectionRow(1);
			return null;
		});
		assertTrue(preview.isEnabled());
		// The delete confirmation is answered Yes.
		run(frame, "onProjectDelete", TestUtil.answerDialog(TestUtil.option(JOptionPane.YES_OPTION)));
		assertEquals(List.of("Main"), tree(tree));
		assertEquals(1, project.getDiagrams().length);
		assertEquals("Main0", project.getDiagrams()[0].getID());
		// With the selected diagram deleted, print preview is disabled again.
		assertFalse(preview.isEnabled());

		// no project is made or opened when the save prompt is cancelled
		TestUtil.answerTwice(() -> TestUtil.call(frame, "onFileNew"), type("Other"),
				TestUtil.option(JOptionPane.CANCEL_OPTION));
		assertSame(project, TestUtil.field(frame, "_project"));
		File notes = new File(dir, "notes.txt");
		java.nio.file.Files.writeString(notes.toPath(), "no project here");
		// The notes file is chosen, then the save prompt is cancelled before anything is read.
		TestUtil.answerTwice(() -> TestUtil.call(frame, "onFileOpen"), TestUtil.answerDialog(TestUtil.choose(notes)),
				TestUtil.option(JOptionPane.CANCEL_OPTION));
		assertSame(project, TestUtil.field(frame, "_project"));
		assertEquals(List.of("Main"), tree(tree));

		// closing the modified project asks to save it
		Object[] asked = TestUtil.answerDialog(TestUtil.option(JOptionPane.NO_OPTION));
		// Answering No closes the project without saving and empties the tree; asked holds the
		// prompt's message.
		run(frame, "CloseProject", asked);
		assertEquals("The current project has been modified. Save?", asked[0]);
		assertEquals(List.of(), tree(tree));
		// a file that is no project is reported and leaves no project open
		assertNotNull(TestUtil.answerTwice(() -> TestUtil.call(frame, "onFileOpen"),
				TestUtil.answerDialog(TestUtil.choose(notes)), TestUtil.option(JOptionPane.OK_OPTION)));
		assertNull(TestUtil.field(frame, "_project"));
		StartTest.dispose(frame);
	}
}
