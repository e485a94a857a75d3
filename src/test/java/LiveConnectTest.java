/*
 * Tests a live viewer against a server running on this machine, using the helpers inherited from
 * Live such as connected, spawn, row, shown and waitFor. Each test acts through menus and dialogs
 * on the event thread via Gui. Server replies arrive asynchronously, so every check of grid
 * contents is a waitFor poll rather than an immediate assertion. Only dialog text and menu labels,
 * which change synchronously, are asserted directly.
 */
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Connect, the password prompt, a second host, disconnect, error reports, exit. */
public class LiveConnectTest extends Live
{
	@Test
	public void connectFillsTheProcessPaneWhichFollowsTheHost() throws Exception
	{
		Pview p = connected();
		assertEquals("Connected", text(p.connectStatus));
		// File menu item 7 is the first history entry, labelled with its position followed by the
		// host.
		assertEquals("1 localhost", p.fileMenu.getItem(7).getLabel());
		Process sleep = spawn("sleep", "300");
		// A process started after connecting appears only once an update brings it, so poll for
		// its pid.
		waitFor("a new process", () -> shown(p, sleep.pid()));
		sleep.destroy();
		waitFor("a gone process", () -> row(p, HOST, sleep.pid()) == null);
		// Keep one CPU value from the ME row, then wait until it differs, which shows that updates
		// keep arriving on their own.
		Object cpu = row(p, HOST, ME).getValue(PinfoDef.UCPU_FIELD);
		waitFor("an update", () -> !cpu.equals(row(p, HOST, ME).getValue(PinfoDef.UCPU_FIELD)));
	}

	@Test
	public void passwordPromptsAndFurtherHostsThroughTheFirstServer() throws Exception
	{
		String here = InetAddress.getLocalHost().getHostName();
		// The localhost password is stored as the mask, so the viewer must prompt for it. "this
		// machine" is addressed by the local host name and has no password. "nowhere" has an
		// address that cannot resolve.
		home("Hosts.item.localhost.password=" + Pview.passwordMask, "Pview.history=localhost",
			"Hosts.list=localhost:nowhere:this machine", "Hosts.item.this_machine.address=" + here,
			"Hosts.item.this_machine.username=" + USER, "Hosts.item.nowhere.address=nohost.invalid",
			"Hosts.item.nowhere.username=" + USER, "Hosts.item.nowhere.password=pw");
		startServer();
		Pview p = viewer = Gui.start();
		Gui.choose(p.fileMenu.getItem(7));	// the history entry, its password masked
		PasswordDialog d = Gui.window(PasswordDialog.class);
		Gui.edt(() -> {
			d.passwordText.setText("pw");
			d.MultiButton_Clicked(1);
		});
		waitFor("rows of localhost", () -> row(p, HOST, ME) != null);

		connect(p, "this machine");	// no password stored: the server asks for one
		PasswordDialog asked = Gui.window(PasswordDialog.class);
		// The prompt shows the address that was asked for, not the description.
		assertEquals(here, asked.hostText.getText());
		Gui.edt(() -> {
			asked.passwordText.setText("pw");
			asked.MultiButton_Clicked(1);
		});
		waitFor("rows of " + here, () -> row(p, here, ME) != null);

		connect(p, "nowhere");	// not this machine: the server cannot reach it
		waitFor("nowhere removed", () -> p.findServer("nowhere") == null);

		click(p, "this machine", 7);	// Disconnect
		// Disconnecting the second host drops only its rows; the first server's rows stay.
		assertNull(row(p, here, ME));
		assertNotNull(row(p, HOST, ME));
	}

	@Test
	public void connectingAgainIsAnErrorAndALostServerIsFatal() throws Exception
	{
		Pview p = connected();
		Gui.choose(p.fileMenu.getItem(7));
		assertEquals("Already connected to \"localhost\"", text(Gui.window(ErrorDialog.class)));
		// Killing the server process ends the connection without a disconnect, which the viewer
		// reports as fatal.
		server.destroy();
		assertEquals("Connection to server localhost lost!", text(Gui.window(FatalDialog.class)));
	}

	@Test
	public void exitEndsTheProgramOnceTheServerDropsIt() throws Exception
	{
		home();
		startServer();
		Process program = Gui.run("Live");
		try {
			assertTrue(program.waitFor(45, TimeUnit.SECONDS));	// the deadman would take 90 s
			// The program's last line of output must end in "connected".
			assertTrue(new String(program.getInputStream().readAllBytes()).endsWith("connected\n"));
		} finally {
			program.destroyForcibly();
		}
		// Reached only after a timely exit, so destroyForcibly has not changed the exit value.
		assertEquals(0, program.exitValue());
	}
}
