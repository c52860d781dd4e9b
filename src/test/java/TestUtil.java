import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/** Reaches the windows' private parts the way their own handlers do, on the event thread. */
class TestUtil
{
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name)
	{
		try
		{
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name))
					{
						f.setAccessible(true);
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
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	interface Task<T>
	{
		T run() throws Exception;
	}

	/** Runs the task on the event thread and returns its result. */
	static <T> T onEdt(Task<T> task) throws Exception
	{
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
		if (result[1] instanceof Exception e)
			throw e;
		if (result[1] instanceof Error e)
			throw e;
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}
}
