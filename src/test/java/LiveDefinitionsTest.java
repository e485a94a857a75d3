/*
 * Tests collections and utilities against real sleep processes on this machine. Each test writes
 * the definitions as preferences before connecting, then changes them through the Collections
 * dialog or the Utilities menu. The server's collection sums, tags and hidden rows are then
 * awaited in the grids. ARG gives each run's sleeps an argument that no other process shares, so
 * the match patterns pick up only processes this test spawned.
 */
import static org.junit.Assert.*;

import java.awt.MenuItem;
import org.junit.Test;

/** Collections and utilities at work on the processes of this machine. */
public class LiveDefinitionsTest extends Live
{
	// a sleep argument no other process has, e.g. 300.123456
	static final String ARG = "300." + (100000 + System.nanoTime() % 900000), MATCH = ARG.replace(".", "[.]");

	/**
	 * Returns the collection row's thread count, or -1 while the row or its count is missing. A
	 * poll can therefore tell "not there yet" apart from a real zero.
	 */
	static long threads(Pview p, String collection)
	{
		TableInfo t = p.ctable.findCollection(collection);
		return (t == null || t.getValue(PinfoDef.THREADC_FIELD) == null) ? -1 : (Long) t.getValue(PinfoDef.THREADC_FIELD);
	}

	/** Process > Collections... with that entry picked. */
	static CollectionsDialog collections(Pview p, int index) throws Exception
	{
		Gui.choose(p.defineCollectionsMenuItem);
		CollectionsDialog d = Gui.window(CollectionsDialog.class);
		Gui.edt(() -> Gui.select(d.collectionList, index));
		return d;
	}

	@Test
	public void collectionRowsSumTheirMembersWhichTheyTagOrHide() throws Exception
	{
		// Two sleeps end their argument in 1 and one in 2. The "first" pattern therefore matches
		// two of them, and the "all" pattern, which has no suffix, matches all three.
		Process[] s = { spawn("sleep", ARG + "1"), spawn("sleep", ARG + "1"), spawn("sleep", ARG + "2") };
		String first = "Collections.item.first.", all = "Collections.item.all.";	// Command Line matches
		Pview p = connected("Collections.list=first:all", first + "select=18", first + "match=7",
			first + "value=" + MATCH + "1", first + "excludeProcess=true", all + "select=18", all + "match=7",
			all + "value=" + MATCH);
		// "first" is listed first, so it takes both ...1 sleeps and "all" is left with only the
		// ...2 sleep.
		waitFor("the sums", () -> threads(p, "first") == 2 && threads(p, "all") == 1);
		assertEquals("all", row(p, HOST, s[2].pid()).getValue(PinfoDef.COLL_FIELD));
		assertNull(row(p, HOST, s[0].pid()));	// kept out by EXCLUSIVE

		CollectionsDialog d = collections(p, 1);
		Gui.edt(() -> {
			d.MultiButton_Clicked(6);	// Move Up "all": now it is matched first
			d.MultiButton_Clicked(1);	// OK
		});
		// Once "all" is first it takes all three. "first" drops to 0, and s[0], no longer taken by
		// the exclusive "first", comes back tagged "all".
		waitFor("all first", () -> threads(p, "all") == 3 && threads(p, "first") == 0
			&& "all".equals(row(p, HOST, s[0].pid()).getValue(PinfoDef.COLL_FIELD)));

		CollectionsDialog m = collections(p, 0);
		Gui.edt(() -> {
			Gui.toggle(m.excludeCheckbox);	// "all" made exclusive, sent alone: it stays first
			m.MultiButton_Clicked(2);	// Modify
			m.MultiButton_Clicked(1);
		});
		// An exclusive "all" now hides s[2] as well, while its sum stays at 3.
		waitFor("all exclusive", () -> row(p, HOST, s[2].pid()) == null && threads(p, "all") == 3);

		CollectionsDialog e = collections(p, 1);
		Gui.edt(() -> {
			e.MultiButton_Clicked(8);	// Delete "first"
			e.MultiButton_Clicked(1);
		});
		waitFor("first gone", () -> p.ctable.findCollection("first") == null);
		// Only the "all" row is left in the collection grid.
		assertEquals(1, p.collectionGrid.getRows());
	}

	@Test
	public void aUtilityRunsForTheSelectedProcessAndOnMatchForNewOnes() throws Exception
	{
		Process s = spawn("sleep", ARG);
		String mark = "Utilities.item.mark.";
		// The command's %PID and %COMMAND are filled in per process, so the log line expected
		// below is "mark <pid> sleep".
		Pview p = connected("Utilities.list=mark", mark + "command=echo mark %PID %COMMAND",
			mark + "executeRemote=true", mark + "invokeOnMatch=true", mark + "select=18", mark + "match=7",
			mark + "value=" + MATCH);
		waitFor("the sleep", () -> shown(p, s.pid()));
		// Utilities menu item 3 is the first defined utility, labelled with its position and
		// description.
		MenuItem item = p.utilitiesMenu.getItem(3);
		assertEquals("1 mark", item.getLabel());
		assertTrue(item.isEnabled());
		choose(p, item, s.pid());
		waitFor("the utility's output", () -> logged("mark " + s.pid() + " sleep"));

		Gui.choose(p.invokeOnMenuItem);	// on
		Process t = spawn("sleep", ARG);
		// Once Invoke On is on, a newly started matching sleep runs the utility without being
		// chosen.
		waitFor("the run on match", () -> logged("mark " + t.pid() + " sleep"));
	}
}
