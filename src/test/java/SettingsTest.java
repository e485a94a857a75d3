import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Properties;
import org.junit.Test;

/** J2 define hosts, J13 show panes, J18 settings. */
public class SettingsTest
{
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
			assertEquals("127.0.0.2", d.config.getString("Hosts.item.beta.address"));
			Gui.select(d.hostList, 0);
			d.MultiButton_Clicked(8);	// Delete
			assertEquals(1, d.hostList.getItemCount());
			assertEquals("beta", d.hostList.getItem(0).trim());
			assertFalse(d.config.isPresent("Hosts.item.alpha_box.address"));
			d.MultiButton_Clicked(4);	// Cancel
		});
		Gui.choose(p.defineHostsMenuItem);
		Gui.window(HostsDialog.class);
		Gui.edt(() -> {
			assertEquals(0, d.hostList.getItemCount());
			define(d, "alpha box", "127.0.0.1", "secret");
			d.MultiButton_Clicked(1);	// OK
		});
		Properties ini = Gui.ini();
		assertEquals("127.0.0.1", ini.getProperty("Hosts.item.alpha_box.address"));
		assertEquals(Pview.passwordMask, ini.getProperty("Hosts.item.alpha_box.password"));
		assertEquals("secret", p.getPreferences().getString("Hosts.item.alpha_box.password"));
		assertFalse(d.isShowing());
	}

	@Test
	public void panesAndSettingsAreSavedAndRestoredAtTheNextStart() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.autoSaveMenuItem);
		Gui.choose(p.showCollectionMenuItem);
		assertSame(p.topSplitter, p.collectionGrid.getParent());
		Gui.choose(p.showProcessMenuItem);
		assertNull(p.processGrid.getParent());
		Gui.choose(p.showProcessMenuItem);
		assertSame(p.bottomSplitter, p.processGrid.getParent());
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
		assertEquals(split, 100.0 * again.topSplitter.getHeight() / again.gridSplitter.getHeight(), 1.0);
	}
}
