/**
 * Reports an error the program cannot go on from, such as a lost connection.
 */
class FatalDialog extends AlertDialog
{
	/**
	 * Image file path shared by every fatal box, set through setErrorImage. A path that names no
	 * file gives a box without an image.
	 */
	static String image;

	FatalDialog(String message, Exception e)
	{
		super("Fatal Error", image, message, e);
	}

	public static void setErrorImage(String path)
	{
		image = path;
	}

	public static void show(String message)
	{
		new FatalDialog(message, null);
	}

	public static void show(String message, Exception e)
	{
		new FatalDialog(message, e);
	}
}
