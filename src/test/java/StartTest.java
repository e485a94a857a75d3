/*
 * Tests starting with a fresh home: the first-run Hosts dialog and what is left out without
 * debugging, a bad -debug argument, a program that exits and auto-saves, and the help and About
 * windows. Some tests start the viewer in this JVM through Gui.start, and others run a separate
 * JVM through Gui.run and check its exit value and output.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Start, help, about, exit with no connection. */
public class StartTest
{
	@Test
	public void firstRunShowsTheHostsDialogAndNoDebugDropsTheQueueBar() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.window(HostsDialog.class);	// no history yet
		// Without -debug, the queue panel and the environment menu item are removed from their
		// parents.
		assertNull(p.queuePanel.getParent());
		assertNull(p.environmentMenuItem.getParent());
	}

	@Test
	public void aBadDebugNumberExitsWithAnError() throws Exception
	{
		Gui.newHome();
		Process viewer = Gui.run("Pview", "-debug", "x");
		assertTrue(viewer.waitFor(30, TimeUnit.SECONDS));
		// A non-numeric -debug value ends the program with status 255 and prints "Invalid debug
		// number".
		assertEquals(255, viewer.exitValue());
		assertTrue(new String(viewer.getInputStream().readAllBytes()).contains("Invalid debug number"));
	}

	@Test
	public void exitEndsTheProgramAndAutoSaves() throws Exception
	{
		Gui.newHome();
		Process viewer = Gui.run("Gui");
		try {
			assertTrue(viewer.waitFor(30, TimeUnit.SECONDS));
		} finally {
			viewer.destroyForcibly();
		}
		assertEquals(0, viewer.exitValue());
		// The exit path saved preferences, with the collection pane setting stored as "true".
		assertEquals("true", Gui.ini().getProperty("Options.showCollectionPane"));
	}

	@Test
	public void helpTopicsEachDialogsHelpAndAbout() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.topicsMenuItem);
		Dialog help = Pview.getGPAHelp().window;
		assertEquals("Process Viewer Help - Contents", help.getTitle());
		assertTrue(Pview.getGPAHelp().text.getText().startsWith("Process Viewer shows the processes"));

		// Each row lists a menu item, the dialog it opens, that dialog's Help button number and
		// the help topic expected in the title.
		Object[][] dialogs = { { p.defineHostsMenuItem, HostsDialog.class, 5, "Hosts" },
			{ p.defineCollectionsMenuItem, CollectionsDialog.class, 5, "Collections" },
			{ p.selectCollectionColsMenuItem, CollectionColumnsDialog.class, 3, "Select Collection Columns" },
			{ p.selectProcessColsMenuItem, ProcessColumnsDialog.class, 3, "Select Process Columns" },
			{ p.modifyMenuItem, UtilitiesDialog.class, 5, "Utilities" } };
		for (Object[] d : dialogs) {
			Gui.choose((MenuItem) d[0]);
			multiButtonCallback dialog = (multiButtonCallback) Gui.window((Class<Window>) d[1]);
			// The dialog's Help button shows its topic in the single shared help window opened by
			// Help > Topics.
			Gui.edt(() -> dialog.MultiButton_Clicked((Integer) d[2]));
			assertEquals("Process Viewer Help - " + d[3], help.getTitle());
			// The topic must exist, not fall back to the "There is no help" text.
			assertFalse(Pview.getGPAHelp().text.getText().startsWith("There is no help"));
		}

		Gui.choose(p.aboutMenuItem);
		AboutPviewDialog about = Gui.window(AboutPviewDialog.class);
		assertEquals("Process Viewer V3.0-174", about.label1.getText());
		assertTrue(about.label2.getText().startsWith("Copyright"));
	}
}
