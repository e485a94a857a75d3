// A plain stand-in for Developer Studio, the host program the viewer runs inside: it accepts
// clients on 127.0.0.1:PORT, prints each line they send, and a line "stop" on its standard input
// sends STOP to every client.
package studio;

import java.io.*;
import java.net.*;
import java.util.*;

public class Studio {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
		List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
		new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;)
					if (line.trim().equals("stop"))
						synchronized (clients) {
							for (Socket s : clients)
								try {
									s.getOutputStream().write("STOP\n".getBytes());
								} catch (IOException e) {
									System.err.println(e);
								}
						}
			} catch (IOException e) {
			}
		}).start();
		for (;;) {
			Socket s = server.accept();
			clients.add(s);
			new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
					for (String line; (line = in.readLine()) != null;)
						System.out.println(line);
				} catch (IOException e) {
				}
				clients.remove(s);
			}).start();
		}
	}
}
