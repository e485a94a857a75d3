/*
 * Paints an image from its top left corner. It passes itself as the observer, so AWT repaints it
 * as the image loads.
 */
import java.awt.*;

/**
 * Draws an image at its top left corner; blank when the image is missing or did not load.
 */
public class IconCanvas extends Canvas
{
	Image image;

	public IconCanvas(Image image) {
		this.image = image;
	}

	public void paint(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, this);
	}
}
