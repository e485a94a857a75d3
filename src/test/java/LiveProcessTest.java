/*
 * Tests process-pane actions on rows that change only on request. The @Before method turns off the
 * server's new-process and update ticks and waits for one known sleep. Each test then acts on that
 * row through a menu and checks the grid or the row's fields.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

/** On live rows, with no new or updated rows coming unasked: sort, Hide / Show Hidden,
 * Monitor Child / Stop Monitor, Update. */
public class LiveProcessTest extends Live
{
	Process sleep;
	Pview p;

	@Before
	public void connectWithoutTicks() throws Exception
	{
		sleep = spawn("sleep", "300");
		p = connected("Hosts.item.localhost.new=false", "Hosts.item.localhost.update=false");
		waitFor("the sleep", () -> shown(p, sleep.pid()));
	}

	/**
	 * Parses a space-separated pid column and checks that each pid follows its predecessor in the
	 * order given by sign (-1 descending, 1 ascending). For "9 7 3" with -1, compare(7,9)=-1 times
	 * -1 gives 1, so it holds. It also requires more than 10 pids, so a nearly empty column cannot
	 * pass trivially.
	 */
	static boolean sorted(String pids, int sign)
	{
		int[] n = Arrays.stream(pids.split(" ")).mapToInt(Integer::parseInt).toArray();
		for (int i = 1; i < n.length; i++)
			if (Integer.compare(n[i], n[i - 1]) * sign < 0)
				return false;
		return n.length > 10;
	}

	@Test
	public void aHeadingClickSortsAndAnotherTogglesTheOrder() throws Exception
	{
		MlGridTable g = p.processGrid;
		Gui.edt(() -> {
			// Holding the grid's lock keeps its rows fixed between the click and the reads.
			synchronized (g) {
				GridTest.click(g, 1, 0);	// PID
				// The first heading click sorts the PID column descending and the second sorts it
				// ascending.
				assertTrue(sorted(Gui.column(g, 1), -1));
				GridTest.click(g, 1, 0);
				assertTrue(sorted(Gui.column(g, 1), 1));
			}
		});
	}

	@Test
	public void hideTakesTheRowOutAndShowHiddenBringsItBack() throws Exception
	{
		choose(p, p.hideMenuItem, sleep.pid());
		assertFalse(shown(p, sleep.pid()));
		Gui.choose(p.showMenuItem);
		assertTrue(shown(p, sleep.pid()));
	}

	Object mark()
	{
		// Reads the image in column 1 of the sleep's row, which carries the monitor check mark.
		return p.processGrid.getCellValue(1, row(p, HOST, sleep.pid()).row_number, 0, 0, "cellImage");
	}

	@Test
	public void monitorChildChecksTheRowAndStopMonitorClearsIt() throws Exception
	{
		choose(p, p.monitorMenuItem, sleep.pid());
		waitFor("the monitor flag", () -> mark() == p.processGrid.checkMark
			&& "+".equals(row(p, HOST, sleep.pid()).getValue(PinfoDef.MONITOR_FIELD)));
		choose(p, p.stopMenuItem, sleep.pid());
		waitFor("the release", () -> mark() == p.processGrid.checkUnmark
			&& "".equals(row(p, HOST, sleep.pid()).getValue(PinfoDef.MONITOR_FIELD)));
	}

	@Test
	public void updateBringsProcessesStartedSince() throws Exception
	{
		Process late = spawn("sleep", "301");
		Gui.choose(p.updateMenuItem);
		// With update ticks off, only the Update item can bring the sleep started after the row
		// was shown.
		waitFor("the later sleep", () -> shown(p, late.pid()));
	}
}
