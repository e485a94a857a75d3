/*
 * Tests the Hosts, Collections, Utilities and column dialogs and the pane settings. Every test
 * starts from a new, empty home. Each dialog is edited on the event thread and confirmed or
 * cancelled, and the result is checked in pview.ini, read back through Gui.ini. The last test
 * starts a second viewer from the saved file to check that panes and settings are restored.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Test;

/** Define hosts, show panes, settings. */
public class SettingsTest
{
	/**
	 * Fills in description, host and password and presses button 2.
	 */
	static void define(HostsDialog d, String description, String host, String password)
	{
		d.descText.setText(description);
		d.hostText.setText(host);
		d.passwordText.setText(password);
		d.MultiButton_Clicked(2);	// Add
	}

	@Test
	public void hostsAreAddedModifiedDeletedAndKeptWithMaskedPasswords() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		HostsDialog d = Gui.window(HostsDialog.class);
		Gui.edt(() -> {
			define(d, "alpha box", "127.0.0.1", "secret");
			d.MultiButton_Clicked(3);	// Clear
			assertEquals("", d.descText.getText());
			define(d, "beta", "localhost", "");
			d.hostText.setText("127.0.0.2");
			d.MultiButton_Clicked(2);	// Modify
			// Host keys are made from the description, so editing the address stays under beta's
			// key.
			assertEquals("127.0.0.2", d.config.getString("Hosts.item.beta.address"));
			Gui.select(d.hostList, 0);
			d.MultiButton_Clicked(8);	// Delete
			assertEquals(1, d.hostList.getItemCount());
			assertEquals("beta", d.hostList.getItem(0).trim());
			// A description with a space, "alpha box", is keyed as alpha_box.
			assertFalse(d.config.isPresent("Hosts.item.alpha_box.address"));
			d.MultiButton_Clicked(4);	// Cancel
		});
		Gui.choose(p.defineHostsMenuItem);
		Gui.window(HostsDialog.class);
		Gui.edt(() -> {
			// The reopened dialog is empty, showing that Cancel discarded every earlier edit.
			assertEquals(0, d.hostList.getItemCount());
			define(d, "alpha box", "127.0.0.1", "secret");
			d.MultiButton_Clicked(1);	// OK
		});
		Properties ini = Gui.ini();
		assertEquals("127.0.0.1", ini.getProperty("Hosts.item.alpha_box.address"));
		// The file holds only the mask, while the running viewer keeps the real password in
		// memory.
		assertEquals(Pview.passwordMask, ini.getProperty("Hosts.item.alpha_box.password"));
		assertEquals("secret", p.getPreferences().getString("Hosts.item.alpha_box.password"));
		assertFalse(d.isShowing());
	}

	/** The dialog's first move since it opened, then OK. */
	static void moveThenOk(Dialog d) throws Exception
	{
		// Moves the dialog 40 pixels down and right. The sleep and settle let the move's events
		// finish before OK is pressed.
		Gui.edt(() -> d.setLocation(d.getX() + 40, d.getY() + 40));
		Thread.sleep(500);
		Gui.settle();
		Gui.edt(() -> ((multiButtonCallback) d).MultiButton_Clicked(1));
	}

	@Test
	public void anEditMadeBeforeADialogsFirstMoveIsSavedByOk() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		HostsDialog h = Gui.window(HostsDialog.class);
		Gui.edt(() -> define(h, "alpha", "127.0.0.1", "pw"));
		moveThenOk(h);
		Gui.choose(p.defineCollectionsMenuItem);
		CollectionsDialog c = Gui.window(CollectionsDialog.class);
		Gui.edt(() -> DefinitionsTest.collection(c, "web", "httpd"));
		moveThenOk(c);
		Gui.choose(p.modifyMenuItem);
		UtilitiesDialog u = Gui.window(UtilitiesDialog.class);
		Gui.edt(() -> {
			u.MultiButton_Clicked(3);	// Clear
			u.descText.setText("top");
			u.commandText.setText("xterm -e top");
			u.MultiButton_Clicked(2);	// Add
		});
		moveThenOk(u);
		Gui.choose(p.selectProcessColsMenuItem);
		ProcessColumnsDialog pc = Gui.window(ProcessColumnsDialog.class);
		Gui.edt(() -> Gui.toggle(pc.userCheckbox));
		moveThenOk(pc);
		Gui.choose(p.selectCollectionColsMenuItem);
		CollectionColumnsDialog cc = Gui.window(CollectionColumnsDialog.class);
		Gui.edt(() -> Gui.toggle(cc.collectionCheckbox));
		moveThenOk(cc);
		Properties ini = Gui.ini();
		assertEquals("127.0.0.1", ini.getProperty("Hosts.item.alpha.address"));
		assertEquals("web", ini.getProperty("Collections.list"));
		// The new utility is listed after the existing "Debugger" entry.
		assertEquals("Debugger:top", ini.getProperty("Utilities.list"));
		assertEquals("false", ini.getProperty("ProcessCols.USER"));
		// The toggled state is compared with what was saved rather than with a fixed value.
		assertEquals("" + cc.collectionCheckbox.getState(), ini.getProperty("CollectionCols.COLL"));
	}

	@Test
	public void panesAndSettingsAreSavedAndRestoredAtTheNextStart() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.autoSaveMenuItem);
		Gui.choose(p.showCollectionMenuItem);
		// Showing the collection pane puts its grid in the top splitter.
		assertSame(p.topSplitter, p.collectionGrid.getParent());
		Gui.choose(p.showProcessMenuItem);
		// Hiding the process pane takes its grid out of the window entirely; showing it again puts
		// the grid back in the bottom splitter.
		assertNull(p.processGrid.getParent());
		Gui.choose(p.showProcessMenuItem);
		assertSame(p.bottomSplitter, p.processGrid.getParent());
		// With auto-save switched off by the toggle, nothing is written until Save Settings is
		// chosen.
		assertFalse(Files.exists(Gui.home.resolve("pview.ini")));
		Gui.choose(p.saveSettingsMenuItem);
		Properties saved = Gui.ini();
		assertEquals("true", saved.getProperty("Options.showCollectionPane"));
		assertEquals("false", saved.getProperty("Options.autoSavePreferences"));

		Pview again = Gui.start();
		assertTrue(again.showCollectionMenuItem.getState());
		assertFalse(again.autoSaveMenuItem.getState());
		assertSame(again.topSplitter, again.collectionGrid.getParent());
		// the collection pane gets back the share of the grid it was saved with, to 1%
		int split = Integer.parseInt(saved.getProperty("Pview.topSplitter.split"));
		// split is stored as a whole percentage of the grid splitter's height, hence the tolerance
		// of 1.
		assertEquals(split, 100.0 * again.topSplitter.getHeight() / again.gridSplitter.getHeight(), 1.0);
	}
}
