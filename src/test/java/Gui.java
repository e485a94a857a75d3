/*
 * Lets tests start and drive the viewer. newHome points user.home at a fresh temporary directory.
 * start closes the old windows and runs Pview.main, and window polls for the frame or dialog that
 * appears. Actions are synthetic AWT events dispatched on the event thread through edt, which
 * rethrows that thread's failures in the test thread. ini reads back the saved settings, and run
 * starts main in another JVM that shares the current home.
 */
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.nio.file.*;
import java.util.Properties;

/**
 * Test helper: starts the viewer through Pview.main in a home directory of its own and acts on
 * it the way a user's clicks do, on the event thread. Needs DISPLAY.
 */
public class Gui
{
	/**
	 * Like Runnable but allowed to throw, so event-thread steps can call checked-exception code
	 * and assertions.
	 */
	interface Step { void run() throws Exception; }

	static Path home;

	/** A new, empty home directory: the next start is a first run. */
	static Path newHome() throws IOException
	{
		home = Files.createTempDirectory("pview");
		// Changing user.home moves where the viewer keeps pview.ini; it must happen before start.
		System.setProperty("user.home", home.toString());
		return home;
	}

	/** Closes every window left from an earlier start, then starts the viewer as main does. */
	static Pview start(String... args) throws Exception
	{
		// Disposing first keeps window() from returning a frame or dialog left from an earlier
		// start.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		Pview.main(args);
		return window(Pview.class);
	}

	/** The showing window of that class, waiting up to 10 s for it; then lets its events settle. */
	static <T extends Window> T window(Class<T> type) throws Exception
	{
		// Polls every 50 ms; the first showing window of that class is returned, and after 10 s an
		// AssertionError is thrown.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) {
					settle();
					return type.cast(w);
				}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/** Lets the window system's events for what was just shown arrive and run. */
	static void settle() throws Exception
	{
		// sync flushes native requests; each empty invokeAndWait then drains the queued events,
		// and the second also catches events posted while the first ran.
		Toolkit.getDefaultToolkit().sync();
		edt(() -> {});
		edt(() -> {});
	}

	static void edt(Step step) throws Exception
	{
		// Carries what the step threw back to this thread: Errors such as AssertionError go out
		// unchanged, and anything else goes out as an Exception.
		Throwable[] thrown = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			try { step.run(); } catch (Throwable t) { thrown[0] = t; }
		});
		if (thrown[0] instanceof Error)
			throw (Error) thrown[0];
		if (thrown[0] != null)
			throw (Exception) thrown[0];
	}

	/** A menu item chosen; a check box item toggles. */
	static void choose(MenuItem item) throws Exception
	{
		edt(() -> {
			if (item instanceof CheckboxMenuItem) {
				CheckboxMenuItem box = (CheckboxMenuItem) item;
				// The state is flipped before dispatch, as a real click does, so listeners that
				// read getState see the new value.
				box.setState(!box.getState());
				item.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(),
					box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			} else
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
		});
	}

	/** A check box in a dialog clicked (call on the event thread). */
	static void toggle(Checkbox box)
	{
		box.setState(!box.getState());
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
			box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	/** A list entry clicked (call on the event thread). */
	static void select(java.awt.List list, int index)
	{
		list.select(index);
		// List.select fires no ItemEvent by itself, so one is dispatched to reach the dialog's
		// listener.
		list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, index, ItemEvent.SELECTED));
	}

	static void mouse(Component c, int id, Point at, int modifiers)
	{
		// Click count 1, no popup trigger, always button 1.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, at.x, at.y, 1, false,
			MouseEvent.BUTTON1));
	}

	/** A process row of host alpha, added as PinfoDataParser adds one (call on the event thread). */
	static TableInfo row(Pview p, int pid, int kind, Object value)
	{
		// The row is added under host alpha with the default server; setting a field and calling
		// updateProcess makes it appear in the grid.
		TableInfo row = p.ptable.addProcess("alpha", pid, p.getDefaultServer());
		row.setValue(kind, value);
		p.ptable.updateProcess(row);
		return row;
	}

	/** The texts of a grid column, top to bottom. */
	static String column(MlGridTable grid, int c)
	{
		String s = "";
		// Joins the cells with single spaces; for example, pids 30, 20 and 10 give "30 20 10".
		for (int r = 0; r < grid.getRows(); r++)
			s += (r > 0 ? " " : "") + grid.getCellValue(1, r, 1, c, "cellString");
		return s;
	}

	/** ~/pview.ini as last written. */
	static Properties ini() throws IOException
	{
		Properties p = new Properties();
		// Reads the file again on each call, so it reflects the last save; it throws if nothing
		// was saved yet.
		try (InputStream in = Files.newInputStream(home.resolve("pview.ini"))) {
			p.load(in);
		}
		return p;
	}

	/** A new JVM running main of that class with these arguments, in the current home. */
	static Process run(String main, String... args) throws IOException
	{
		// The first five words are java, the home property, -cp, the class path and the main
		// class; args follow them.
		String[] cmd = new String[5 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-Duser.home=" + home;
		cmd[2] = "-cp";
		// The paths are relative, so the child needs the working directory that holds target/,
		// which it inherits from this process.
		cmd[3] = "target/test-classes" + File.pathSeparator + "target/classes";
		cmd[4] = main;
		System.arraycopy(args, 0, cmd, 5, args.length);
		ProcessBuilder b = new ProcessBuilder(cmd).redirectErrorStream(true);
		// HOME is set as well, for child code that reads the environment rather than user.home.
		b.environment().put("HOME", home.toString());
		return b.start();
	}

	/** In a new JVM: starts the viewer with args, shows the collection pane, then File > Exit. */
	public static void main(String[] args) throws Exception
	{
		// Shows the collection pane and exits, so the child JVM runs a full start and shutdown in
		// this home.
		Pview pview = start(args);
		choose(pview.showCollectionMenuItem);
		choose(pview.exitMenuItem);
	}
}
