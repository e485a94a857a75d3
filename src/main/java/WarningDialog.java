/**
 * Reports something the user should check.
 */
class WarningDialog extends AlertDialog
{
	/**
	 * Shared by every WarningDialog; the constructor reads it, so call setErrorImage before the
	 * first show.
	 */
	static String image;

	WarningDialog(String message)
	{
		super("Warning", image, message, null);
	}

	public static void setErrorImage(String path)
	{
		image = path;
	}

	public static void show(String message)
	{
		new WarningDialog(message);
	}
}
