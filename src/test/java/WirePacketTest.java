/*
 * Encodes packets with WritePacket into memory and decodes them with ReadPacket and PinfoData,
 * checking the header, each value type in order, the 255-byte string cap, what reads return past
 * the body, and skipping a field whose length byte exceeds 127. The last test runs an exec-style
 * server on loopback port 512 in a thread, which records the four NUL-terminated login words and
 * refuses them. Connection must then leave Pview with no server, and the status text reaches the
 * static info through an overridden setInfoStatus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The wire format through WritePacket, ReadPacket and PinfoData, and a login the server refuses.
 */
public class WirePacketTest implements PinfoDef
{
	static String info;

	@Test
	public void everyItemTypeRoundTripsAndTheBodyEndsInTypeZero() throws IOException
	{
		char[] text = new char[300];
		Arrays.fill(text, 'x');
		WritePacket packet = new WritePacket(NEW_RECORD);
		packet.addString(HOST_FIELD, new String(text));
		packet.addByte(BYTE_VALUE, -2);
		packet.addNumber(SHORT_VALUE, -300, 2);
		packet.addInt(PID_FIELD, 70000);
		packet.addNumber(TIMESTAMP_FIELD, 1L << 40, 8);
		packet.addBoolean(INCLUDE_FIELD, true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A packet is sent first so the test can check that the next send returns the following
		// sequence number, wrapping at 256, even across separate WritePacket objects.
		int first = new WritePacket(CLOSE_CMD).send(out);
		int sequence = packet.send(out);
		assertEquals((first + 1) & 0xFF, sequence);

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// Reads and drops the CLOSE_CMD packet so that the next read gets the record.
		new ReadPacket(in);
		ReadPacket read = new ReadPacket(in);
		assertEquals(NEW_RECORD, read.getOpcodeFromPacket());
		// The sequence comes back as a signed byte, so a sent 200 reads back as -56.
		assertEquals((byte) sequence, read.getSequenceFromPacket());
		// Each item is a type byte, a length byte and the value: 2+255 for the capped string, then
		// 2+1, 2+2, 2+4, 2+8 and 2+1, which is 283 in all.
		assertEquals(257 + 3 + 4 + 6 + 10 + 3, read.getLengthFromPacket());
		PinfoData msg = new PinfoData(read);
		assertEquals(HOST_FIELD, msg.getType());
		// Only 255 of the 300 characters come back, the most that one length byte can state.
		assertEquals(new String(text, 0, 255), msg.getString());
		assertEquals(BYTE_VALUE, msg.getType());
		assertEquals(-2, msg.getByte().byteValue());
		assertEquals(SHORT_VALUE, msg.getType());
		assertEquals(-300, msg.getShort().intValue());
		assertEquals(PID_FIELD, msg.getType());
		assertEquals(70000, msg.getInteger().intValue());
		assertEquals(TIMESTAMP_FIELD, msg.getType());
		assertEquals(1L << 40, msg.getLong().longValue());
		assertEquals(INCLUDE_FIELD, msg.getType());
		assertTrue(msg.getBoolean().booleanValue());
		assertEquals(-1, read.getByteFromPacket());
		assertNull(read.getStringFromPacket());
		assertEquals(UNKNOWN, msg.getType());
		assertEquals(0, new ReadPacket(in).getLengthFromPacket());
	}

	@Test
	public void aFieldLongerThan127BytesIsSkippedWhole() throws IOException
	{
		char[] text = new char[200];
		Arrays.fill(text, 'x');
		WritePacket packet = new WritePacket(NEW_RECORD);
		// The 200 characters give a length byte of 200, which would be -56 if read as signed;
		// skipField has to treat it as unsigned to land on PID_FIELD.
		packet.addString(VERSION_FIELD, new String(text));
		packet.addInt(PID_FIELD, 70000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		packet.send(new DataOutputStream(bytes));
		PinfoData msg = new PinfoData(new ReadPacket(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
		assertEquals(VERSION_FIELD, msg.getType());
		msg.skipField();
		assertEquals(PID_FIELD, msg.getType());
		assertEquals(70000, msg.getInteger().intValue());
	}

	@Test
	public void aRefusedLoginIsReportedAndAddsNothing() throws Exception
	{
		// With an empty temporary home, files looked up under user.home, such as ProfileTable's
		// .cockpit/accounts, are absent.
		System.setProperty("user.home", Files.createTempDirectory("pview").toString());
		final ServerSocket exec = new ServerSocket(512, 1, InetAddress.getByName("127.0.0.1"));
		final List<String> login = new ArrayList<String>();
		Thread server = new Thread() {
			public void run() {
				try {
					Socket socket = exec.accept();
					InputStream in = socket.getInputStream();
					StringBuilder word = new StringBuilder();
					for (int c; login.size() < 4 && (c = in.read()) >= 0; )
						if (c == 0) {
							login.add(word.toString());
							word.setLength(0);
						} else
							word.append((char) c);
					// A leading byte 1 followed by a message is the exec protocol's refusal reply.
					socket.getOutputStream().write("\1Login incorrect\n".getBytes());
					socket.close();
				} catch (IOException e) { }
			}
		};
		server.start();
		Pview pview = new Pview("Process Viewer") {
			public void setInfoStatus(String msg) {
				info = msg;
			}
		};
		Preferences config = new Preferences(new Properties(), "pview.ini");
		// Only the config holds alice, so the expected login words show that the name "my host" is
		// found under the key my_host.
		config.setString("Hosts.item.my_host.address", "127.0.0.1");
		config.setString("Hosts.item.my_host.username", "alice");
		Connection connection = new Connection(pview, "my host", "secret", " -debug 4", config);
		// join waits for the reply, and it also makes the server thread's additions to login
		// visible to this thread.
		server.join();
		exec.close();

		// The first word, 0, asks for no separate error port; the options string is appended as
		// given, leading space included.
		assertEquals(Arrays.asList("0", "alice", "secret", Pview.pcontrolPath + " -debug 4"), login);
		assertFalse(connection.connectedStatus);
		assertNull(pview.getDefaultServer());
		assertNull(pview.findServer("my host"));
		assertEquals("Connection to 127.0.0.1 failed", info);
		pview.dispose();
	}
}
