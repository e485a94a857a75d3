// Stands in for the Developer Studio client library: what the studio's messages are handed to.
package cockpit;

public interface ClientListener {
	void receiveStop();

	void receiveUnknownMessage(int type, byte[] bytes);
}
