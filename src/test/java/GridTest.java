/*
 * Drives the process grid with synthetic mouse events on its header cells. A plain click sorts and
 * toggles, and a Shift-click sorts without toggling. Press, drag and release moves a column, and
 * hovering brings up the heading's tooltip window. A second test marks the viewer as playing back
 * and checks which process popup items stay enabled.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import org.junit.Test;

/** The process grid's headings; the process popup during playback. */
public class GridTest
{
	static Point heading(MlGridTable g, int c)
	{
		// Takes the centre of header cell c from its own rectangle, so the clicks do not depend on
		// column widths.
		Rectangle r = g.rowColumnToXY(0, 0, 1, c, true);
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	static void click(MlGridTable g, int c, int modifiers)
	{
		// The press carries the button-down mask and the release does not, as in a real click.
		Gui.mouse(g, MouseEvent.MOUSE_PRESSED, heading(g, c), modifiers | InputEvent.BUTTON1_DOWN_MASK);
		Gui.mouse(g, MouseEvent.MOUSE_RELEASED, heading(g, c), modifiers);
	}

	static boolean tooltipShows(String text)
	{
		// A tooltip is taken to be a showing plain Window, not a subclass, whose single child is a
		// Label with that text.
		for (Window w : Window.getWindows())
			if (w.getClass() == Window.class && w.isShowing() && w.getComponentCount() == 1
					&& ((Label) w.getComponent(0)).getText().equals(text))
				return true;
		return false;
	}

	@Test
	public void headingsSortToggleMoveAndShowTheirTooltips() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		MlGridTable g = p.processGrid;
		Gui.edt(() -> {
			Gui.row(p, 10, PinfoDef.USER_FIELD, "carol");
			Gui.row(p, 20, PinfoDef.USER_FIELD, "alice");
			Gui.row(p, 30, PinfoDef.USER_FIELD, "bob");
			click(g, 1, 0);		// PID: numbers sort descending first
			assertEquals("30 20 10", Gui.column(g, 1));
			click(g, 1, 0);		// again: toggled
			assertEquals("10 20 30", Gui.column(g, 1));
			click(g, 2, InputEvent.SHIFT_DOWN_MASK);	// User: text sorts ascending first
			// Sorting by user name ascending gives alice 20, bob 30, carol 10.
			assertEquals("20 30 10", Gui.column(g, 1));
			click(g, 1, InputEvent.SHIFT_DOWN_MASK);	// PID with Shift: not toggled
			assertEquals("10 20 30", Gui.column(g, 1));

			Gui.mouse(g, MouseEvent.MOUSE_PRESSED, heading(g, 0), InputEvent.BUTTON1_DOWN_MASK);
			Gui.mouse(g, MouseEvent.MOUSE_DRAGGED, heading(g, 2), InputEvent.BUTTON1_DOWN_MASK);
			Gui.mouse(g, MouseEvent.MOUSE_RELEASED, heading(g, 2), 0);	// Host dropped on User
			assertEquals("PID", g.getCellValue(0, 0, 1, 0, "cellString"));
			// Host dropped on User lands just before it: PID moves to the front and Host's values
			// sit in column 1.
			assertEquals("10 20 30", Gui.column(g, 0));
			assertEquals("alpha alpha alpha", Gui.column(g, 1));
			assertArrayEquals(new int[] { 2, 1, 4, 7, 12, 13, 20, 0 }, p.processColumns.getColumnOrder());

			Gui.mouse(g, MouseEvent.MOUSE_MOVED, heading(g, 2), 0);
		});
		// The tooltip comes after a delay, so the test polls for up to 5 s off the event thread,
		// which must stay free to show it.
		long end = System.currentTimeMillis() + 5000;
		while (!tooltipShows("User Name") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(tooltipShows("User Name"));
	}

	@Test
	public void duringPlaybackTheProcessPopupKeepsOnlyHideAndShowHidden() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.edt(() -> {
			p.addServer("alpha", p.getPreferences());	// a host, as Connection adds it
			// isPlaying is set before setPopupState, whose result depends on it.
			p.isPlaying = true;
			p.setPopupState(true);	// as setMenuState does while connected
		});
		assertTrue(p.processPopup_hideMenuItem.isEnabled());
		assertTrue(p.processPopup_showMenuItem.isEnabled());
		assertFalse(p.processPopup_monitorMenuItem.isEnabled());
		assertFalse(p.processPopup_stopMenuItem.isEnabled());
		assertFalse(p.processPopup_updateMenuItem.isEnabled());
	}
}
