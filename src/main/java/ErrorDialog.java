/**
 * Reports a failed request; show(message, code) adds the text of an ERROR_CODES code.
 */
class ErrorDialog extends AlertDialog
{
	/**
	 * Image file path shared by every error box, set with setErrorImage. A path that names no file
	 * leaves the box without an image.
	 */
	static String image;

	ErrorDialog(String message, Exception e)
	{
		super("Error", image, message, e);
	}

	public static void setErrorImage(String path)
	{
		image = path;
	}

	public static void show(String message)
	{
		new ErrorDialog(message, null);
	}

	public static void show(String message, Exception e)
	{
		new ErrorDialog(message, e);
	}

	/**
	 * The code's text appears on its own line under the message.
	 */
	public static void show(String message, long code)
	{
		new ErrorDialog(message + "\n" + getErrorText(code), null);
	}
}
