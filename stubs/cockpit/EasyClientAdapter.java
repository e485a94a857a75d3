// Stands in for the Developer Studio client library: passes the studio's messages to a listener
// and answers for the studio's current account.
package cockpit;

import java.io.IOException;
import java.util.Properties;
import cockpit.accounts.ProfileTable;

public class EasyClientAdapter {
	private ClientListener listener;
	private Client sender;

	public EasyClientAdapter(ClientListener listener) {
		this.listener = listener;
	}

	public void setSender(Client sender) {
		this.sender = sender;
	}

	public void cleanup() throws IOException {
		if (sender != null)
			sender.close();
	}

	public String getAccountAlias() throws IOException {
		return ProfileTable.load().getProperty("current");
	}

	public String getAccountPassword() throws IOException {
		Properties accounts = ProfileTable.load();
		return accounts.getProperty(accounts.getProperty("current") + ".password");
	}

	void receive(String line) {
		if (line.equals("STOP"))
			listener.receiveStop();
		else
			listener.receiveUnknownMessage(0, line.getBytes());
	}
}
