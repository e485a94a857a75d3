/*
 * Checks that entries made in the collections and utilities dialogs survive a restart. Each test
 * fills a dialog's fields, presses buttons by key and then OK. It then starts a second viewer in
 * the same home and reads the reloaded list, fields and menu. The last test checks that clicking a
 * list row after typing a new entry shows the clicked row and not the typed text.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Collections and utilities: definitions stored and reloaded at the next start. */
public class DefinitionsTest
{
	/** A new entry typed in, not yet added. */
	static void type(CollectionsDialog d, String description, String command)
	{
		d.MultiButton_Clicked(3);	// Clear
		d.descText.setText(description);
		d.selectChoice.select("Command Name");
		d.matchChoice.select(1);
		d.valueText.setText(command);
	}

	static void collection(CollectionsDialog d, String description, String command)
	{
		type(d, description, command);
		// Add leaves the new entry selected, and the next two buttons rely on this.
		d.MultiButton_Clicked(2);	// Add
	}

	@Test
	public void collectionsAreAddedMovedDeletedAndReloaded() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.defineCollectionsMenuItem);
		CollectionsDialog d = Gui.window(CollectionsDialog.class);
		Gui.edt(() -> {
			collection(d, "web", "httpd");
			collection(d, "db", "postgres");
			// Move Up acts on the selected db, so the order becomes db, web; Delete below then
			// removes the just-added tmp.
			d.MultiButton_Clicked(6);	// Move Up
			collection(d, "tmp", "x");
			d.MultiButton_Clicked(8);	// Delete
			d.MultiButton_Clicked(1);	// OK
		});

		// A second start in the same home reads the pview.ini that the first viewer's OK wrote.
		Pview again = Gui.start();
		Gui.choose(again.defineCollectionsMenuItem);
		CollectionsDialog e = Gui.window(CollectionsDialog.class);
		assertArrayEquals(new String[] { "db", "web" }, e.collectionList.getItems());
		// The reopened dialog shows the fields of the first entry, which is now db.
		assertEquals("postgres", e.valueText.getText());
		assertEquals("Command Name", e.selectChoice.getSelectedItem());
	}

	@Test
	public void utilitiesAreAddedMovedAndReloadedIntoTheMenu() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.modifyMenuItem);
		UtilitiesDialog d = Gui.window(UtilitiesDialog.class);
		Gui.edt(() -> {
			d.MultiButton_Clicked(3);	// Clear
			d.descText.setText("top");
			d.commandText.setText("xterm -e top -p %PID");
			d.MultiButton_Clicked(2);	// Add
			// top is added after Debugger, and Move Up puts it first; menu labels number the
			// entries from 1, starting at item 3.
			d.MultiButton_Clicked(6);	// Move Up
			d.MultiButton_Clicked(1);	// OK
		});
		assertEquals("1 top", p.utilitiesMenu.getItem(3).getLabel());

		Pview again = Gui.start();
		assertEquals("1 top", again.utilitiesMenu.getItem(3).getLabel());
		// Debugger, present from the first run, is now second.
		assertEquals("2 Debugger", again.utilitiesMenu.getItem(4).getLabel());
		Gui.choose(again.modifyMenuItem);
		assertEquals("xterm -e top -p %PID", Gui.window(UtilitiesDialog.class).commandText.getText());
	}

	@Test
	public void aRowClickedAfterANewEntryWasTypedIsTheOneSelectedAndShown() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start();
		Gui.choose(p.defineCollectionsMenuItem);
		CollectionsDialog c = Gui.window(CollectionsDialog.class);
		Gui.choose(p.modifyMenuItem);
		UtilitiesDialog u = Gui.window(UtilitiesDialog.class);
		Gui.edt(() -> {
			collection(c, "web", "httpd");
			type(c, "db", "postgres");
			// Clicking row 0 still puts the typed db into the list, but the selection and the
			// shown fields belong to the clicked row.
			Gui.select(c.collectionList, 0);
			assertArrayEquals(new String[] { "web", "db" }, c.collectionList.getItems());
			assertEquals("web", c.collectionList.getSelectedItem());
			assertEquals("web", c.descText.getText());

			u.MultiButton_Clicked(3);	// Clear
			u.descText.setText("top");
			u.commandText.setText("xterm -e top");
			// Same check on the utilities dialog, where Debugger is row 0 and the typed top is
			// added after it.
			Gui.select(u.definitionList, 0);
			assertArrayEquals(new String[] { "Debugger", "top" }, u.definitionList.getItems());
			assertEquals("Debugger", u.definitionList.getSelectedItem());
			assertEquals("Debugger", u.descText.getText());
		});
	}
}
