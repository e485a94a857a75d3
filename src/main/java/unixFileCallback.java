/**
 * Told the path chosen in a UnixFilespecDialog.
 */
interface unixFileCallback {
	/**
	 * In FileDialogTest, pressing OK with no file chosen passes the directory with a trailing
	 * slash.
	 */
	public void fileSelectedCallback(String filespec);
}
