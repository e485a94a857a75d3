/*
 * Feeds the remote file dialog replies built in memory: a WritePacket is written to a buffer and
 * read back as a ReadPacket. Everything the dialog sends lands in a byte buffer that the test
 * parses. The first test fills both lists and double-clicks a subdirectory. It decodes the request
 * sent for it, answers with an empty listing and presses OK. The second test answers a directory
 * change with an error number and checks that the dialog stays in its directory and shows the text
 * for that number.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.*;

import org.junit.Test;

/**
 * The remote file dialog's handling of the replies 21 and 24. Needs DISPLAY.
 */
public class FileDialogTest implements PviewDef {
	/**
	 * Owning frame that records the path the dialog hands back.
	 */
	static class Parent extends Frame implements unixFileCallback {
		String selected;

		public void fileSelectedCallback(String filespec) {
			selected = filespec;
		}
	}

	/**
	 * Collects every request the dialog writes, later parsed back with PinfoData.
	 */
	ByteArrayOutputStream sent = new ByteArrayOutputStream();
	Parent parent = new Parent();
	UnixFilespecDialog dialog = new UnixFilespecDialog(parent, "Open Playback", false, null,
			new DataOutputStream(sent));

	/**
	 * items alternate field type and value; an Integer is added as a four-byte number and anything
	 * else as a string, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	static ReadPacket packet(int opcode, Object... items) throws IOException {
		WritePacket w = new WritePacket(opcode);
		for (int i = 0; i < items.length; i += 2)
			if (items[i + 1] instanceof Integer)
				w.addInt((Integer) items[i], (Integer) items[i + 1]);
			else
				w.addString((Integer) items[i], (String) items[i + 1]);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Writing through send gives the same header layout as a received reply.
		w.send(new DataOutputStream(b));
		return new ReadPacket(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
	}

	void reply(ReadPacket p) {
		// Both calls, in this order, are needed before a reply shows in the lists the assertions
		// read.
		dialog.loadFileSelection(p);
		dialog.displayLists();
	}

	@Test
	public void repliesFillTheListsAndADoubleClickedDirectoryIsAskedFor() throws IOException {
		// The path comes first, then one string per directory entry, so dirList holds ".." and
		// "sub".
		reply(packet(DIR_LIST, (int) PATH_FIELD, "/h", (int) STRING_VALUE, "..", (int) STRING_VALUE, "sub"));
		reply(packet(FILE_LIST, (int) STRING_VALUE, "a.rcd"));
		assertArrayEquals(new String[] { "..", "sub" }, dialog.dirList.getItems());
		assertArrayEquals(new String[] { "a.rcd" }, dialog.fileList.getItems());

		dialog.setFilterSpec("*.rcd");
		dialog.dirList.select(1);
		// Calling the list's first action listener directly does what a double-click on sub does.
		dialog.dirList.getActionListeners()[0].actionPerformed(
				new ActionEvent(dialog.dirList, ActionEvent.ACTION_PERFORMED, "sub"));
		PinfoData request = new PinfoData(
				new ReadPacket(new DataInputStream(new ByteArrayInputStream(sent.toByteArray()))));
		assertEquals(LIST_REQUEST, request.type);
		assertEquals(PATH_FIELD, request.getType());
		assertEquals("/h/sub", request.getString());
		assertEquals(STRING_VALUE, request.getType());
		assertEquals("*.rcd", request.getString());

		// the new directory's listing replaces both lists; OK hands over the selection
		reply(packet(DIR_LIST, (int) PATH_FIELD, "/h/sub"));
		// A listing with no entries empties the file list as well.
		assertEquals(0, dialog.fileList.getItemCount());
		dialog.MultiButton_Clicked(dialog.OK_BUTTON);
		// With no file chosen, the selection is the directory plus a trailing slash.
		assertEquals("/h/sub/", parent.selected);
	}

	@Test
	public void anErrorCodeShowsItsTextAndKeepsTheDirectory() throws IOException {
		// Error texts come from this static table, so it must be set before the failing reply.
		ErrorDialog.setErrorCodes(ERROR_CODES);
		ErrorDialog.setErrorImage("none.gif");
		reply(packet(DIR_LIST, (int) PATH_FIELD, "/h", (int) STRING_VALUE, "locked"));
		// An integer in place of entries is taken as an error: the lists and the current directory
		// stay those of /h.
		reply(packet(DIR_LIST, (int) PATH_FIELD, "/h/locked", (int) INTEGER_VALUE, 2));
		assertArrayEquals(new String[] { "locked" }, dialog.dirList.getItems());
		assertEquals("/h", dialog.directory);

		StringBuffer text = new StringBuffer();
		for (Window w : Window.getWindows())
			if (w instanceof ErrorDialog && w.isShowing()) {
				// The dialog's first child holds one label per line; the texts are joined with |
				// so one assertion checks them all.
				for (Component c : ((Container) ((Container) w).getComponent(0)).getComponents())
					text.append(((Label) c).getText()).append('|');
				w.dispose();
			}
		assertEquals(" /h/locked | Cannot open directory |", text.toString());
	}
}
