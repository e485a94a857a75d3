// Stands in for the Developer Studio client library: the studio's accounts, read from the
// properties file ~/.cockpit/accounts (list=a:b, <alias>.hostname/.username/.password/.prompt,
// current=<alias>).
package cockpit.accounts;

import java.io.*;
import java.util.Properties;

public class ProfileTable {
	private static ProfileTable table;
	private Properties accounts = read();

	public static synchronized ProfileTable getProfileTable() {
		if (table == null)
			table = new ProfileTable();
		return table;
	}

	public static Properties load() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".cockpit/accounts"))) {
			p.load(in);
		}
		return p;
	}

	private static Properties read() {
		try {
			return load();
		} catch (IOException e) {
			return new Properties();
		}
	}

	public String[] getProfileAliases() {
		String list = accounts.getProperty("list", "");
		return list.length() == 0 ? null : list.split(":");
	}

	public Profile getProfile(String alias) {
		Profile p = new Profile();
		p.hostname = accounts.getProperty(alias + ".hostname", "");
		p.username = accounts.getProperty(alias + ".username", "");
		p.password = accounts.getProperty(alias + ".password", "");
		p.password_prompt = accounts.getProperty(alias + ".prompt", "").equals("true");
		return p;
	}

	/**
	 * Re-reads the accounts; last[0] becomes the current account. True when they changed.
	 */
	public boolean doProfileDialog(Profile[] last) {
		Properties p = read();
		boolean changed = !p.equals(accounts);
		accounts = p;
		String current = p.getProperty("current");
		last[0] = current == null ? null : getProfile(current);
		return changed;
	}
}
