// Stands in for the Developer Studio client library: a connection to the studio that sends and
// receives text lines (START n, END, STOP).
package cockpit;

import java.io.*;
import java.net.*;

public class Client implements SenderThread {
	private Socket socket;
	private OutputStream out;

	public Client(InetAddress address, int port, EasyClientAdapter adapter, boolean flag) throws IOException {
		socket = new Socket(address, port);
		out = socket.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;)
					adapter.receive(line);
			} catch (IOException e) {
			}
		}, "studio reader");
		reader.setDaemon(true);
		reader.start();
	}

	public void sendStartSession(int n) throws IOException {
		send("START " + n);
	}

	public void sendEndSession() throws IOException {
		send("END");
	}

	private void send(String line) throws IOException {
		out.write((line + "\n").getBytes());
		out.flush();
	}

	void close() throws IOException {
		socket.close();
	}
}
