/*
 * Tests the viewer in studio mode. The test plays the studio: it listens on a loopback socket and
 * writes an accounts file under .cockpit in a temporary home. One test runs the viewer as a
 * separate JVM and checks the START, STOP and END line exchange. The others build Pview in this
 * JVM with in_cockpit set and check how the Hosts dialog fills its list and password from the
 * accounts.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The viewer in Developer Studio mode, with the test playing the studio. Needs DISPLAY.
 */
public class StudioModeTest {
	/**
	 * Two accounts are defined: a, and b, which prompts for its password and is the current
	 * account.
	 */
	static final String ACCOUNTS = "list=a:b\na.hostname=127.0.0.1\na.username=me\na.password=pw\n"
			+ "b.hostname=localhost\nb.username=me\nb.password=secret\nb.prompt=true\ncurrent=b\n";

	static Path home() throws IOException {
		Path home = Files.createTempDirectory("pview");
		Files.createDirectory(home.resolve(".cockpit"));
		Files.write(home.resolve(".cockpit/accounts"), ACCOUNTS.getBytes());
		return home;
	}

	static ServerSocket studio() throws IOException {
		// Port 0 takes any free port and the backlog is 1. The viewer is told the actual port
		// through -port.
		ServerSocket studio = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// accept and the reads time out after 30 s, so a silent viewer fails the test instead of
		// hanging it.
		studio.setSoTimeout(30000);
		return studio;
	}

	@Test
	public void studioStartsAndStopsTheViewer() throws Exception {
		Path home = home();
		try (ServerSocket studio = studio()) {
			// The viewer runs with user.home set to the temporary home so it reads this accounts
			// file; its output goes to "out" there.
			Process viewer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Duser.home=" + home, "-cp", "target/classes", "Pview",
					"-host", "127.0.0.1", "-port", "" + studio.getLocalPort())
					.redirectErrorStream(true).redirectOutput(home.resolve("out").toFile()).start();
			try (Socket s = studio.accept()) {
				s.setSoTimeout(30000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// On connecting, the viewer announces itself with "START 512". It answers the STOP
				// line with "END" and then exits.
				assertEquals("START 512", in.readLine());
				s.getOutputStream().write("STOP\n".getBytes());
				assertEquals("END", in.readLine());
				assertTrue(viewer.waitFor(30, TimeUnit.SECONDS));
			} finally {
				viewer.destroyForcibly();
			}
		}
	}

	@Test
	public void hostsDialogFollowsTheAccounts() throws Exception {
		Path home = home();
		// HostsDialog in this JVM reads the accounts through user.home, so the property is set
		// before Pview is built.
		System.setProperty("user.home", home.toString());
		try (ServerSocket studio = studio()) {
			Pview.in_cockpit = true;
			Pview pview = new Pview("t", studio.getInetAddress(), studio.getLocalPort());
			pview.addServer("b", pview.getPreferences()).isConnected = true; // as if b were connected
			HostsDialog d = new HostsDialog(pview, false);
			d.show();
			// the current account, though connected, gets its password filled in
			assertEquals(HostsDialog.CONNECTED + "b", d.hostList.getSelectedItem());
			assertEquals("secret", d.passwordText.getText());
			// The appended list line comes later in the file than the first one, so it is the one
			// read, adding account c.
			Files.write(home.resolve(".cockpit/accounts"), "list=a:b:c\nc.hostname=h\n".getBytes(),
					StandardOpenOption.APPEND);
			// Button 8 re-reads the accounts file into the list, and the dialog marks its
			// configuration as changed.
			d.accountsButton_Clicked(8);
			assertEquals(3, d.hostList.getItemCount());
			assertTrue(d.configChanged);
			d.dispose();
			pview.dispose();
		}
	}

	@Test
	public void aPromptedAccountWithNoCurrentAccountShowsAnEmptyPassword() throws Exception {
		Path home = home();
		// Same accounts as ACCOUNTS but with no current account.
		Files.write(home.resolve(".cockpit/accounts"), ACCOUNTS.replace("current=b\n", "").getBytes());
		System.setProperty("user.home", home.toString());
		try (ServerSocket studio = studio()) {
			Pview.in_cockpit = true;
			Pview pview = new Pview("t", studio.getInetAddress(), studio.getLocalPort());
			HostsDialog d = new HostsDialog(pview, false);
			d.show();
			Gui.select(d.hostList, 1);
			assertEquals("localhost", d.hostText.getText());
			// b is a prompting account, and with no current account its stored password is not
			// filled in.
			assertEquals("", d.passwordText.getText());
			d.dispose();
			pview.dispose();
		}
	}
}
