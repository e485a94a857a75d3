// Stands in for the grid library's icon maker: builds an image from rows of pixel characters,
// each character mapped to a colour by setColor (unmapped characters stay transparent).
package mlsoft.mct;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

public class MlIconMaker {
	int width, height;
	Hashtable colors = new Hashtable();
	Vector lines = new Vector();

	public void setDimensions(int w, int h) {
		width = w;
		height = h;
	}

	public void setColor(char c, int argb) { colors.put(Character.valueOf(c), Integer.valueOf(argb)); }
	public void setPixels(String line) { lines.addElement(line); }
	public void clear() { lines.removeAllElements(); }

	public Image createImage(Component c) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height && y < lines.size(); y++) {
			String s = (String) lines.elementAt(y);
			for (int x = 0; x < width && x < s.length(); x++) {
				Integer p = (Integer) colors.get(Character.valueOf(s.charAt(x)));
				if (p != null)
					img.setRGB(x, y, p.intValue());
			}
		}
		return img;
	}
}
