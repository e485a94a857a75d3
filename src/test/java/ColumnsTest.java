/*
 * Drives the process-column dialog from the real menu and checks three results together: the
 * column order the model reports, the headings drawn in the grid's header row, and the choice
 * saved to pview.ini. Unticking drops a column and the others keep their order. Ticking a column
 * back puts it just before the final 0, and its cells show the row's current data.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.util.function.Function;
import org.junit.Test;

/** Choosing the process and collection columns. */
public class ColumnsTest
{
	/** Display > Select Process Columns..., the boxes clicked, OK. */
	static void chooseColumns(Pview p, Function<ProcessColumnsDialog, Checkbox[]> boxes) throws Exception
	{
		Gui.choose(p.selectProcessColsMenuItem);
		ProcessColumnsDialog d = Gui.window(ProcessColumnsDialog.class);
		// Toggles the boxes and presses OK (key 1) in one event-thread step, so the dialog applies
		// exactly the boxes changed here.
		Gui.edt(() -> {
			for (Checkbox box : boxes.apply(d))
				Gui.toggle(box);
			d.MultiButton_Clicked(1);
		});
	}

	/**
	 * Reads the header using Gui.column's cell address with 0 in place of 1 as the first argument,
	 * ending each heading with a comma; for example, two headings give "Host,PID,".
	 */
	static String headings(MlGridTable g)
	{
		String s = "";
		for (int c = 0; c < g.columnCount; c++)
			s += g.getCellValue(0, 0, 1, c, "cellString") + ",";
		return s;
	}

	@Test
	public void untickedColumnGoesTheRestKeepTheirOrderAndAnAddedColumnFollowsItsData() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		TableInfo[] row = new TableInfo[1];
		// Keeps the row so its state can be changed later; like all grid work, it is created on
		// the event thread.
		Gui.edt(() -> row[0] = Gui.row(p, 42, PinfoDef.STATE_FIELD, "R"));
		chooseColumns(p, d -> new Checkbox[] { d.userCheckbox });
		assertArrayEquals(new int[] { 1, 2, 7, 12, 13, 20, 0 }, p.processColumns.getColumnOrder());
		assertEquals("Host,PID,Virt. Size,%CPU,User CPU,Command Line,", headings(p.processGrid));
		assertEquals("false", Gui.ini().getProperty("ProcessCols.USER"));

		chooseColumns(p, d -> new Checkbox[] { d.stateCheckbox });
		assertArrayEquals(new int[] { 1, 2, 7, 12, 13, 20, 18, 0 }, p.processColumns.getColumnOrder());
		Gui.edt(() -> {
			// Column 6 is the State column that was ticked back, filled from the value the row was
			// created with.
			assertEquals("R", Gui.column(p.processGrid, 6));
			row[0].setValue(PinfoDef.STATE_FIELD, "S");	// a DATA record changes only the state
			p.ptable.updateProcess(row[0]);
			assertEquals("S", Gui.column(p.processGrid, 6));
		});
	}

	@Test
	public void twoColumnsUntickedAtOnce() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		chooseColumns(p, d -> new Checkbox[] { d.userCheckbox, d.percentCPUCheckbox });
		assertArrayEquals(new int[] { 1, 2, 7, 13, 20, 0 }, p.processColumns.getColumnOrder());
		assertEquals("Host,PID,Virt. Size,User CPU,Command Line,", headings(p.processGrid));
	}
}
