/*
 * Static helpers: one centres a dialog by its current size, the other loads an image only when its
 * file exists.
 */
import java.awt.*;
import java.io.File;

/**
 * Placing dialogs and loading images.
 */
class MiscUtils
{
	/**
	 * Centres dialog on its parent, or on the screen while the parent is not shown.
	 */
	public static void locateDialog(Dialog dialog)
	{
		Container parent = dialog.getParent();
		Rectangle area = (parent != null && parent.isShowing()) ? parent.getBounds()
				: new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Dimension size = dialog.getSize();
		// Math.max keeps the top left corner on screen when the dialog is bigger than the area:
		// width 600 over 400 at x 0 gives 0, not -100.
		dialog.setLocation(Math.max(0, area.x + (area.width - size.width) / 2),
				Math.max(0, area.y + (area.height - size.height) / 2));
	}

	/**
	 * The image in the file at path, or null when there is no such file.
	 */
	public static Image getIconImage(String path)
	{
		// Toolkit.getImage returns an Image object even for a missing file, so this check is what
		// lets callers leave the image out.
		if (!new File(path).isFile())
			return null;
		return Toolkit.getDefaultToolkit().getImage(path);
	}
}
