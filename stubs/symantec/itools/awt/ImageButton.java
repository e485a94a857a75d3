// Stand-in for the outside AWT widget library's ImageButton: a ButtonBase showing an image, or a
// blank face while it has none.
package symantec.itools.awt;

import java.awt.*;
import java.beans.PropertyVetoException;
import java.net.URL;

public class ImageButton extends ButtonBase
{
	Image image;
	int imageStyle;

	public void setImageURL(URL url) throws PropertyVetoException {
		image = getToolkit().getImage(url);
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try { tracker.waitForID(0); } catch (InterruptedException e) { }
		invalidate();
		repaint();
	}

	/** 2 scales the image to the button face; other styles centre it. */
	public void setImageStyle(int style) throws PropertyVetoException {
		imageStyle = style;
		repaint();
	}

	/** The image's size (16 x 16 without one) plus the bevel. */
	public Dimension getPreferredSize() {
		int w = (image == null) ? -1 : image.getWidth(this);
		int h = (image == null) ? -1 : image.getHeight(this);
		return new Dimension((w < 0 ? 16 : w) + 6, (h < 0 ? 16 : h) + 6);
	}

	protected void paintFace(Graphics g, int x, int y, int width, int height) {
		if (image == null)
			return;
		if (imageStyle == 2)
			g.drawImage(image, x, y, width, height, this);
		else
			g.drawImage(image, x + (width - image.getWidth(this)) / 2, y + (height - image.getHeight(this)) / 2, this);
	}
}
