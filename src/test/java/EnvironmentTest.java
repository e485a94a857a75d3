import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

/** J19 environment and message log, and J1 with -debug 2; issue 4, slips 5 and 6. */
public class EnvironmentTest
{
	static int lines(Pview p)
	{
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
		assertEquals(300, lines(p), 1);	// the default on a fresh install

		Gui.choose(p.environmentMenuItem);
		EnvironmentDialog e = Gui.window(EnvironmentDialog.class);
		Gui.edt(() -> {
			assertEquals("300", e.rowsSpinner.getEntryFieldText());
			e.rowsSpinner.setCurrent(100);
			Gui.toggle(e.showCheckbox);
			Gui.toggle(e.traceCheckbox);
			e.MultiButton_Clicked(1);	// OK
		});
		MessageDialog m = Gui.window(MessageDialog.class);
		Gui.edt(() -> m.MultiButton_Clicked(2));	// Clear
		assertEquals("", m.msgText.getText());

		Gui.choose(p.environmentMenuItem);
		Gui.window(EnvironmentDialog.class);
		Gui.edt(() -> {
			assertEquals("100", e.rowsSpinner.getEntryFieldText());
			e.MultiButton_Clicked(2);	// Cancel
		});

		p.pushMsg(new ReadPacket(new DataInputStream(new ByteArrayInputStream(new byte[] { 90, 0, 0, 0 }))));
		assertTrue(m.msgText.getText().contains("recv(len=0,type=EXEC)"));
		log(p, 150);
		assertEquals(100, lines(p), 1);
		Gui.edt(() -> m.MultiButton_Clicked(1));	// OK
		assertFalse(m.isShowing());
	}
}
