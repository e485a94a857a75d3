/**
 * Shows a piece of information.
 */
class InfoDialog extends AlertDialog
{
	/**
	 * Image file path shared by every information box, set with setErrorImage.
	 */
	static String image;

	InfoDialog(String message)
	{
		super("Information", image, message, null);
	}

	public static void setErrorImage(String path)
	{
		image = path;
	}

	public static void show(String message)
	{
		new InfoDialog(message);
	}
}
