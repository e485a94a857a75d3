// Stands in for the Developer Studio client library: the sending side of a studio connection.
package cockpit;

import java.io.IOException;

public interface SenderThread {
	void sendStartSession(int n) throws IOException;

	void sendEndSession() throws IOException;
}
