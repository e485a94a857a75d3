// Stands in for the Developer Studio client library: one account of the studio.
package cockpit.accounts;

public class Profile {
	public String hostname, username, password;
	public boolean password_prompt;
}
