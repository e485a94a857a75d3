/*
 * Checks how the environment dialog affects the message log, and checks the log's own buttons,
 * with the viewer started with -debug 2. The first test fills the log past its first-run limit and
 * lowers the limit to 100 through the dialog. It turns on showing and tracing, then checks that a
 * received packet is traced and that old lines are dropped. The second test prints 80 lines to a
 * PDF queue and reads the PDF back with pdftotext to check their order and a page break.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.io.*;
import java.util.Arrays;
import org.junit.Test;

/** The environment and message log, its Help and Print, and starting with -debug 2. */
public class EnvironmentTest
{
	static int lines(Pview p)
	{
		// Splits the trimmed text on newlines, so an empty log still counts as 1 line.
		return p.messageDialog.msgText.getText().trim().split("\n").length;
	}

	static void log(Pview p, int n) throws Exception
	{
		Gui.edt(() -> { for (int i = 0; i < n; i++) p.addMsgText("line " + i, false); });
	}

	@Test
	public void environmentSetsMessagesTraceAndRowsAndTheLogKeepsThatMany() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start("-debug", "2");
		assertSame(p.toolBarPanel, p.queuePanel.getParent());
		assertSame(p.optionsMenu, p.environmentMenuItem.getParent());
		log(p, 400);
		// The third argument is a tolerance: anything from 299 to 301 lines passes.
		assertEquals(300, lines(p), 1);	// the default on a fresh install

		Gui.choose(p.environmentMenuItem);
		EnvironmentDialog e = Gui.window(EnvironmentDialog.class);
		Gui.edt(() -> {
			assertEquals("300", e.rowsSpinner.getEntryFieldText());
			e.rowsSpinner.setCurrent(100);
			// Both boxes start unticked in a new home, so one toggle each turns them on; showing
			// is what makes MessageDialog appear below.
			Gui.toggle(e.showCheckbox);
			Gui.toggle(e.traceCheckbox);
			e.MultiButton_Clicked(1);	// OK
		});
		MessageDialog m = Gui.window(MessageDialog.class);
		Gui.edt(() -> m.MultiButton_Clicked(2));	// Clear
		assertEquals("", m.msgText.getText());

		Gui.choose(p.environmentMenuItem);
		// Waits for the dialog to show again; the assertions keep using e, so the same instance is
		// reused.
		Gui.window(EnvironmentDialog.class);
		Gui.edt(() -> {
			assertEquals("100", e.rowsSpinner.getEntryFieldText());
			e.MultiButton_Clicked(3);	// Help
			assertEquals("Process Viewer Help - Environment", Pview.getGPAHelp().window.getTitle());
			e.MultiButton_Clicked(2);	// Cancel
		});

		// The bytes follow the header layout WritePacket.send writes: opcode, sequence, then a
		// two-byte body length of zero; with trace on, the packet is logged.
		p.pushMsg(new ReadPacket(new DataInputStream(new ByteArrayInputStream(new byte[] { 90, 0, 0, 0 }))));
		assertTrue(m.msgText.getText().contains("recv(len=0,type=EXEC)"));
		log(p, 150);
		// After 150 more lines the log holds 100, give or take one.
		assertEquals(100, lines(p), 1);
		Gui.edt(() -> m.MultiButton_Clicked(1));	// OK
		assertFalse(m.isShowing());
	}

	/** Where the PDF print queue that .ci/run sets up writes: ~/PDF of the user, before newHome. */
	static final File PDFS = new File(System.getProperty("user.home"), "PDF");

	@Test
	public void printPutsEveryLineOfTheLogOnThePagesInOrder() throws Exception
	{
		Gui.newHome();
		Pview p = Gui.start("-debug", "2");
		Gui.choose(p.environmentMenuItem);
		EnvironmentDialog e = Gui.window(EnvironmentDialog.class);
		Gui.edt(() -> {
			Gui.toggle(e.showCheckbox);
			e.MultiButton_Clicked(1);	// OK
		});
		MessageDialog m = Gui.window(MessageDialog.class);
		Gui.edt(() -> m.MultiButton_Clicked(2));	// Clear
		log(p, 80);	// more than a page holds
		// One second of slack counts a PDF written as printing starts, despite coarse file
		// timestamps.
		long since = System.currentTimeMillis() - 1000;
		// Uses invokeLater, not Gui.edt, because the modal print dialog would block invokeAndWait
		// until it closed.
		EventQueue.invokeLater(() -> m.MultiButton_Clicked(3));	// Print
		Live.waitFor("the print dialog", () -> Arrays.stream(Window.getWindows())
			.anyMatch(w -> w instanceof Dialog && w.isShowing() && w.getClass().getName().startsWith("sun.print")));
		Gui.settle();
		Robot robot = new Robot();
		// Enter accepts the print dialog's default button and sends the job.
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		File[] pdf = new File[1];
		Live.waitFor("the PDF", () -> {
			// listFiles returns null until the folder exists, which counts as empty; a later match
			// replaces an earlier one.
			for (File f : PDFS.listFiles() == null ? new File[0] : PDFS.listFiles())
				if (f.getName().endsWith(".pdf") && f.lastModified() >= since && f.length() > 0)
					pdf[0] = f;
			return pdf[0] != null;
		});
		Thread.sleep(1000);	// the queue may still be writing it
		Process text = new ProcessBuilder("pdftotext", "-layout", pdf[0].getPath(), "-").start();
		String page = new String(text.getInputStream().readAllBytes());
		int at = 0;
		for (int i = 0; i < 80; i++) {
			at = page.indexOf("line " + i + "\n", at);
			assertTrue("line " + i + " in " + page, at >= 0);
		}
		assertTrue(page.indexOf("\f") < page.indexOf("line 79"));	// on a later page
	}
}
