/*
 * Lets tests reach the windows' private fields and methods by reflection, searching from the
 * runtime class up through its superclasses. onEdt runs work on the event thread and rethrows its
 * failure on the calling thread. drag and click turn diagram coordinates into pixels and send
 * mouse events to a view. answerDialog watches from a daemon thread for the next showing dialog,
 * answers it on the event thread and records its message; await and answerTwice chain these steps,
 * so each answerer is already polling before its dialog can open.
 */
import com.mindfusion.diagramming.DiagramView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Reaches the windows' private parts the way their own handlers do, on the event thread. */
class TestUtil
{
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name)
	{
		try
		{
			// A field declared in a subclass is found before one with the same name in a
			// superclass; an unknown name throws IllegalArgumentException.
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name))
					{
						f.setAccessible(true);
						// The cast is unchecked, so a wrong T only fails where the caller assigns
						// the result.
						return (T) f.get(owner);
					}
			throw new IllegalArgumentException(name);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static Object call(Object owner, String name, Object... args)
	{
		try
		{
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods())
					if (m.getName().equals(name) && m.getParameterCount() == args.length)
					{
						m.setAccessible(true);
						return m.invoke(owner, args);
					}
			throw new IllegalArgumentException(name);
		}
		catch (ReflectiveOperationException e)
		{
			// A method's own exception arrives as the cause of InvocationTargetException and is
			// passed on unwrapped; other reflective failures are wrapped as they are.
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	/**
	 * Unlike Runnable, it returns a value and may throw checked exceptions.
	 */
	interface Task<T>
	{
		T run() throws Exception;
	}

	/** Runs the task on the event thread and returns its result. */
	static <T> T onEdt(Task<T> task) throws Exception
	{
		// Slot 0 holds the result and slot 1 any throwable, since the lambda cannot assign local
		// variables.
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = task.run();
			}
			catch (Throwable t)
			{
				result[1] = t;
			}
		});
		// Exceptions and Errors, including assertion failures inside the task, are rethrown on the
		// caller's thread.
		if (result[1] instanceof Exception e)
			throw e;
		if (result[1] instanceof Error e)
			throw e;
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Where a diagram point is on the view, in pixels. */
	static Point device(DiagramView view, double x, double y)
	{
		// A zero-size rectangle maps one diagram point to its pixel position.
		return view.docToDevice(new Rectangle2D.Double(x, y, 0, 0)).getLocation();
	}

	/** A press at one diagram point, moves to the next ones and the release at the last, as a user drags. */
	static void drag(DiagramView view, int button, double... xy) throws Exception
	{
		onEdt(() -> {
			// Button 1 uses the left-button mask; any other value uses the right-button mask.
			int down = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			for (int i = 0; i < xy.length; i += 2)
			{
				Point p = device(view, xy[i], xy[i + 1]);
				// The first point is the press and every later point a drag, the last included,
				// before the release.
				int id = i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), down, p.x, p.y, 1, false, button));
				if (i == xy.length - 2)
				{
					view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, p.x,
							p.y, 1, button == 3, button));
					// A single point also gets a clicked event, which is what click depends on.
					if (xy.length == 2)
						view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
								p.x, p.y, 1, false, button));
				}
			}
			return null;
		});
	}

	/** A click at a diagram point. */
	static void click(DiagramView view, int button, double x, double y) throws Exception
	{
		drag(view, button, x, y);
	}

	/**
	 * Answers the next dialog that opens, on the event thread, as a user would; the returned
	 * array gets the dialog's message once it has been answered.
	 */
	static Object[] answerDialog(Consumer<JDialog> answer)
	{
		Object[] message = new Object[1];
		Thread t = new Thread(() -> {
			// Polls every 50 ms for up to 20 seconds and handles only the first showing dialog.
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog d && d.isShowing())
					{
						try
						{
							SwingUtilities.invokeAndWait(() -> {
								JOptionPane pane = find(d, JOptionPane.class);
								// The message is read before answering, since answering closes the
								// dialog; without an option pane the dialog itself is stored, so a
								// non-null slot always means answered.
								Object shown = pane != null ? pane.getMessage() : d;
								answer.accept(d);
								message[0] = shown;
							});
						}
						catch (Exception e)
						{
							throw new IllegalStateException(e);
						}
						return;
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		// Daemon, so a poller still waiting does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return message;
	}

	/**
	 * Runs the action on the event thread, where its first dialog gets the answer already
	 * waiting and its second the given one; returns what the second dialog said.
	 */
	static Object answerTwice(Runnable action, Object[] first, Consumer<JDialog> second) throws Exception
	{
		// Posted with invokeLater because the action blocks in its modal dialogs; the second
		// poller starts only after the first dialog is answered, so it cannot take that dialog.
		SwingUtilities.invokeLater(action);
		await(first);
		Object said = await(answerDialog(second));
		// An empty event-thread task lets queued events run before the result is returned.
		onEdt(() -> null);
		return said;
	}

	/** Waits until answerDialog has answered. */
	static Object await(Object[] answered) throws InterruptedException
	{
		// 400 tries of 50 ms, about the poller's 20 seconds; returns null if nothing was answered.
		for (int i = 0; i < 400 && answered[0] == null; i++)
			Thread.sleep(50);
		return answered[0];
	}

	/** Answers a file chooser's dialog with the given file. */
	static Consumer<JDialog> choose(java.io.File file)
	{
		return d -> {
			javax.swing.JFileChooser chooser = find(d, javax.swing.JFileChooser.class);
			// Selecting the file and approving it acts like pressing the chooser's approve button.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Answers an option pane with the given value, for example JOptionPane.YES_OPTION. */
	static Consumer<JDialog> option(int value)
	{
		// Setting the pane's value closes its dialog with that answer.
		return d -> find(d, JOptionPane.class).setValue(value);
	}

	/**
	 * Searches depth-first in component order and returns the first match, or null if there is
	 * none.
	 */
	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container inner)
			{
				T found = find(inner, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
