/**
 * Told the sequence of the registration reply a RegisterDialog sent.
 */
interface registerCallback {
	/**
	 * Sequence numbers from WritePacket.send wrap, so equal values recur after 256 sends.
	 */
	public void doRegisterCallback(int sequence);
}
