/*
 * Runs the viewer against a real pcontrol server started as a child JVM that serves host
 * localhost. home writes a pview.ini defining that host, and startServer launches the server and
 * gathers its output in log. connected chains these, starts the viewer and connects it through the
 * Hosts dialog, then waits until this JVM's own process shows up as a row. After each test,
 * stopServer ends spawned commands and the server, and waits for the viewer to notice. waitFor
 * polls a condition on the event thread.
 */
import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.After;

/**
 * Test helper for jobs against the pcontrol stand-in: a test extending Live gets the stand-in
 * (a subprocess serving host "localhost", its output in log) stopped after each test. home()
 * writes a pview.ini that defines host localhost; connected() starts the viewer there and
 * connects it through the Hosts dialog. Needs DISPLAY and root (port 512).
 */
public class Live
{
	interface Check { boolean ok() throws Exception; }

	/**
	 * USER is the account running the tests; the ini limits the host's processes to it.
	 */
	static final String HOST = "localhost", USER = System.getProperty("user.name");
	/**
	 * This JVM's pid; once its row appears, the viewer is receiving the host's process list.
	 */
	static final int ME = (int) ProcessHandle.current().pid();
	/** The stand-in's output lines, with the output of the commands it runs. */
	static final java.util.List<String> log = Collections.synchronizedList(new ArrayList<>());
	/**
	 * The current server process: replaced on each retry and cleared after each test.
	 */
	static Process server;
	/**
	 * Set by connected or main; stopServer uses it to wait for the disconnect.
	 */
	static Pview viewer;
	/**
	 * Only the test thread adds to this list or destroys its processes.
	 */
	static final java.util.List<Process> spawned = new ArrayList<>();

	/** Starts the stand-in, waiting while another one holds port 512. */
	static void startServer() throws Exception
	{
		// Retries every second for up to 3 minutes; a server that exits before printing "serving"
		// is taken to have found the port busy.
		for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(1000)) {
			log.clear();
			server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				"pcontrol.Pcontrol", "-name", HOST).redirectErrorStream(true).start();
			Process s = server;
			// Drains the child's merged output so a full pipe never blocks it, and keeps every
			// line for logged.
			new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
					for (String line; (line = in.readLine()) != null; )
						log.add(line);
				} catch (IOException e) { }
			}).start();
			// Stops waiting once the server prints "serving" or exits.
			waitFor("the stand-in", () -> !s.isAlive() || logged("serving"));
			if (s.isAlive())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("port 512 stays busy: " + log);
		}
	}

	/** Stops the stand-in and what the test spawned; waits until the viewer has seen the loss. */
	@After
	public void stopServer() throws Exception
	{
		for (Process p : spawned)
			p.destroy();
		spawned.clear();
		if (server != null) {
			server.destroy();
			// Waiting for the exit frees the port before the next test starts a server.
			server.waitFor();
			server = null;
		}
		if (viewer != null)
			waitFor("the viewer to see the loss", () -> !viewer.isConnected());
		viewer = null;
	}

	/** Whether the stand-in has printed a line containing text. */
	static boolean logged(String text)
	{
		// Streaming over a synchronizedList needs its lock held, because the reader thread keeps
		// adding lines.
		synchronized (log) {
			return log.stream().anyMatch(l -> l.contains(text));
		}
	}

	/** A new home with pview.ini: window and panes set, host localhost (password "pw", new
	 * processes and updates every second), then these "key=value" entries. */
	static void home(String... settings) throws IOException
	{
		Gui.newHome();
		Properties ini = new Properties();
		String host = "Hosts.item." + HOST + ".";
		// Each entry is split at its first '=', so a value may itself contain '='.
		for (String s : new String[] { "Pview.x=0", "Pview.y=0", "Pview.width=900", "Pview.height=700",
				"Options.showProcessPane=true", "Options.showCollectionPane=true", "Hosts.list=" + HOST,
				host + "address=" + HOST, host + "username=" + USER, host + "password=pw", host + "include=false",
				host + "includeProcs=" + USER, host + "new=true", host + "newSecs=1", host + "update=true",
				host + "updateSecs=1" })
			ini.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		// The given entries follow the defaults, so they override any entry with the same key.
		for (String s : settings)
			ini.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		try (OutputStream out = Files.newOutputStream(Gui.home.resolve("pview.ini"))) {
			// Written before start, so the viewer's first run reads this host list.
			ini.store(out, null);
		}
	}

	/** Starts the stand-in and the viewer in a home(settings), connected to localhost. */
	static Pview connected(String... settings) throws Exception
	{
		home(settings);
		startServer();
		viewer = Gui.start();
		connect(viewer, HOST);
		// A row for this JVM shows that the connection delivers process data, not just a login.
		waitFor("rows of " + HOST, () -> row(viewer, HOST, ME) != null);
		return viewer;
	}

	/** File > Connect...: the Hosts dialog. */
	static HostsDialog hosts(Pview p) throws Exception
	{
		Gui.choose(p.defineHostsMenuItem);
		return Gui.window(HostsDialog.class);
	}

	/** The Hosts dialog: that host picked, then Connect (6) or Disconnect (7), then OK. */
	static void click(Pview p, String description, int button) throws Exception
	{
		HostsDialog d = hosts(p);
		Gui.edt(() -> {
			// Selects every row whose description matches; the given button and then OK (1) follow
			// in the same step.
			for (int i = 0; i < d.hostList.getItemCount(); i++)
				if (d.getDesc(d.hostList.getItem(i)).equals(description))
					Gui.select(d.hostList, i);
			d.MultiButton_Clicked(button);
			d.MultiButton_Clicked(1);
		});
	}

	static void connect(Pview p, String description) throws Exception
	{
		click(p, description, 6);
	}

	/** The row of that process, or null. */
	static TableInfo row(Pview p, String host, long pid)
	{
		return p.ptable.findProcess(host, (int) pid);
	}

	/** Whether that process has its row in the process grid. */
	static boolean shown(Pview p, long pid)
	{
		TableInfo t = row(p, HOST, pid);
		// A row object can exist before the grid shows it, so the grid's row at that number must
		// be this same object.
		return t != null && p.processGrid.getRowUser(t.row_number) == t;
	}

	/** The rows of these processes selected in the process grid, then the menu item chosen,
	 * holding the grid so that no row moves meanwhile. */
	static void choose(Pview p, MenuItem item, long... pids) throws Exception
	{
		Gui.edt(() -> {
			// Holding the grid's lock keeps updates from moving rows between the selection and the
			// action.
			synchronized (p.processGrid) {
				for (long pid : pids)
					p.processGrid.selectRow(row(p, HOST, pid).row_number, false);
				item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
			}
		});
	}

	/** A command of this machine, destroyed after the test. */
	static Process spawn(String... command) throws IOException
	{
		Process p = new ProcessBuilder(command).start();
		spawned.add(p);
		return p;
	}

	/** The texts of the labels in c: a status bar's or a message dialog's. */
	static String text(Container c)
	{
		String s = "";
		for (Component k : c.getComponents())
			s += (k instanceof Label) ? ((Label) k).getText() : (k instanceof Container) ? text((Container) k) : "";
		return s.trim();
	}

	/** Polls the check on the event thread for up to 20 s. */
	static void waitFor(String what, Check check) throws Exception
	{
		boolean[] ok = new boolean[1];
		// Checks every 100 ms for up to 20 s; the check runs on the event thread, so it sees a
		// settled GUI and its exceptions fail the wait.
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
			Gui.edt(() -> ok[0] = check.ok());
			if (ok[0])
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** In a new JVM, in the current home, with the stand-in running: connects, then File > Exit. */
	public static void main(String[] args) throws Exception
	{
		viewer = Gui.start();
		connect(viewer, HOST);
		waitFor("rows", () -> row(viewer, HOST, ME) != null);
		// A marker line for whoever reads this JVM's output, printed once the first rows arrive.
		System.out.println("connected");
		Gui.choose(viewer.exitMenuItem);
	}
}
