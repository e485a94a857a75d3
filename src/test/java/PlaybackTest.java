/*
 * Tests recording, saving, opening, deleting and closing playback files, the playback buttons and
 * the registration exchange, all on a connected viewer. pick walks the file dialog one directory
 * at a time to a temporary folder, then selects or types a file name. recorded switches recording
 * on, lets a few updates arrive, and saves under the given names. Because files are written
 * asynchronously, each step waits for the file system or the status labels.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.*;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Record, playback files, playback controls and registration, against the stand-in. */
public class PlaybackTest extends Live
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recordProcessDataKeepsTheRowsOnlyWhileOn() throws Exception
	{
		Pview p = connected();
		// toRealPath resolves symbolic links, so dir can equal the directory string the dialog
		// reaches by walking names.
		Path dir = folder.getRoot().toPath().toRealPath();
		pick(p, p.saveAsMenuItem, dir, "off.rcd");
		Gui.choose(p.recorderMenuItem);
		assertTrue(p.recorderMenuItem.getState());
		pick(p, p.saveAsMenuItem, dir, "on.rcd");
		waitFor("both saved", () -> Files.exists(dir.resolve("off.rcd")) && Files.exists(dir.resolve("on.rcd")));
		// The file saved while recording was off holds no rows of this host, but the one saved
		// after recording was switched on does.
		assertFalse(new String(Files.readAllBytes(dir.resolve("off.rcd"))).contains(HOST));
		assertTrue(new String(Files.readAllBytes(dir.resolve("on.rcd"))).contains(HOST));
	}

	@Test
	public void recordingsAreSavedListedOpenedDeletedAndClosedBackToLive() throws Exception
	{
		Pview p = connected();
		Path dir = recorded(p, "a.rcd", "b.rcd");
		Process late = spawn("sleep", "300");
		waitFor("a process started after the recording", () -> shown(p, late.pid()));

		pick(p, p.openMenuItem, dir, "a.rcd");
		// The recording predates the late sleep, so its absence shows that the rows come from the
		// file rather than from the server.
		waitFor("the recording's rows", () -> row(p, HOST, ME) != null && row(p, HOST, late.pid()) == null);
		assertEquals("a.rcd", text(p.recordingStatus));
		pick(p, p.deleteMenuItem, dir, "b.rcd");
		waitFor("b.rcd deleted", () -> !Files.exists(dir.resolve("b.rcd")));

		Gui.choose(p.closeMenuItem);
		waitFor("live rows", () -> shown(p, late.pid()));
		assertEquals("", text(p.recordingStatus));
		pick(p, p.openMenuItem, dir, "a.rcd");
		waitFor("the recording's rows", () -> row(p, HOST, late.pid()) == null);
		// Eject returns to live rows just as File > Close does.
		click(p.ejectButton);
		waitFor("live rows", () -> shown(p, late.pid()));
	}

	@Test
	public void playbackButtonsMoveTheProgressAndThePlayStatus() throws Exception
	{
		Pview p = connected();
		pick(p, p.openMenuItem, recorded(p, "a.rcd"), "a.rcd");
		waitFor("progress", () -> p.playProgressBar.getProgressPercent() > 0);
		click(p.stopButton);
		assertEquals("Stop", text(p.playStatus));
		for (Component button : new Component[] { p.beginButton, p.endButton, p.beginButton }) {
			// Begin should give 0% with "Restart" and End 100% with "Finish"; Begin is clicked
			// twice so that a move back from the end is checked too.
			int percent = (button == p.beginButton) ? 0 : 100;
			String status = (button == p.beginButton) ? "Restart" : "Finish";
			click(button);
			waitFor(status, () -> p.playProgressBar.getProgressPercent() == percent && text(p.playStatus).equals(status));
		}
		click(p.playButton);
		// Play from the start runs to the end and then shows "Stop".
		waitFor("the stop at the end", () -> p.playProgressBar.getProgressPercent() == 100 && text(p.playStatus).equals("Stop"));
	}

	@Test
	public void theServerAsksForRegistrationAndRefusesTheReply() throws Exception
	{
		Pview p = connected();
		RegisterDialog d = Gui.window(RegisterDialog.class);
		Gui.edt(() -> {
			d.nameText.setText("Jane Doe");
			d.numberText.setText("12345");
			d.MultiButton_Clicked(d.REGISTER_BUTTON);
		});
		// The server logs its refusal of the registration reply, and the viewer keeps updating
		// afterwards.
		waitFor("the refusal", () -> logged("registration refused: Process Viewer Jane Doe"));
		Process late = spawn("sleep", "300");
		waitFor("the viewer going on", () -> shown(p, late.pid()));
	}

	/** Recording on for a few updates, then saved under these names; the folder they are in. */
	Path recorded(Pview p, String... names) throws Exception
	{
		Path dir = folder.getRoot().toPath().toRealPath();
		Gui.choose(p.recorderMenuItem);
		// Gives the recorder time for a few updates before saving.
		Thread.sleep(2500);
		for (String name : names)
			pick(p, p.saveAsMenuItem, dir, name);
		waitFor("saved", () -> Arrays.stream(names).allMatch(n -> Files.exists(dir.resolve(n))));
		return dir;
	}

	/** The File menu item's dialog: directories double-clicked from where it lists to dir, then, once
	 * dir's files are listed, name picked from them (typed when saving), then OK. */
	static void pick(Pview p, MenuItem item, Path dir, String name) throws Exception
	{
		Gui.choose(item);
		UnixFilespecDialog d = Gui.window(UnixFilespecDialog.class);
		waitFor("a listing", () -> !d.directory.isEmpty());
		// Each pass moves one level. If dir lies below the current directory, the next step is
		// dir's name component just below it; otherwise it is "..". From /tmp towards /tmp/j1/x,
		// /tmp has 1 name, so dir.getName(1) is "j1".
		while (!d.directory.equals(dir.toString())) {
			String from = d.directory;
			String next = dir.startsWith(from) ? dir.getName(Paths.get(from).getNameCount()).toString() : "..";
			waitFor(next + " listed", () -> Arrays.asList(d.dirList.getItems()).contains(next));
			Gui.edt(() -> {
				d.dirList.select(Arrays.asList(d.dirList.getItems()).indexOf(next));
				// An ACTION_PERFORMED event on the list stands for the double-click that opens the
				// directory.
				d.dirList.dispatchEvent(new ActionEvent(d.dirList, ActionEvent.ACTION_PERFORMED, next));
			});
			waitFor("the next directory", () -> !d.directory.equals(from));
		}
		// dir's listing first (its files are all *.rcd): one still coming after OK finds no dialog
		waitFor("the files listed", () -> {
			// dir's entries, sorted, must equal the dialog's file list.
			String[] files = dir.toFile().list();
			Arrays.sort(files);
			return Arrays.equals(d.fileList.getItems(), files);
		});
		Gui.edt(() -> {
			// Saving types a full path built by the dialog; opening and deleting select the
			// existing entry.
			if (item == p.saveAsMenuItem)
				d.selectionText.setText(d.getPath(name));
			else
				Gui.select(d.fileList, Arrays.asList(d.fileList.getItems()).indexOf(name));
			d.MultiButton_Clicked(d.OK_BUTTON);
		});
	}

	static void click(Component button) throws Exception
	{
		Gui.edt(() -> {
			// A press then a release at (2,2) inside the button counts as a click.
			Gui.mouse(button, MouseEvent.MOUSE_PRESSED, new Point(2, 2), 0);
			Gui.mouse(button, MouseEvent.MOUSE_RELEASED, new Point(2, 2), 0);
		});
	}
}
