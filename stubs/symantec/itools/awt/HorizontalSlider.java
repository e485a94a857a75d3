// Stand-in for the outside AWT widget library's HorizontalSlider: a Slider drawn as a left-to-right
// track with a tick per value and a thumb that is clicked or dragged to a value.
package symantec.itools.awt;

import java.awt.*;
import java.awt.event.*;

public class HorizontalSlider extends Slider
{
	static final int END = 6;

	public HorizontalSlider() {
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { moveTo(e.getX()); }
			public void mouseDragged(MouseEvent e) { moveTo(e.getX()); }
			public void mouseReleased(MouseEvent e) { moveTo(e.getX()); released(); }
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	int track() {
		return Math.max(1, getSize().width - 2 * END);
	}

	void moveTo(int x) {
		value = Math.max(0, Math.min(maxValue, ((x - END) * maxValue + track() / 2) / track()));
		repaint();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int mid = d.height / 2;
		g.setColor(getBackground());
		g.draw3DRect(END, mid - 2, track(), 3, false);
		g.setColor(getForeground());
		for (int i = 0; i <= maxValue && maxValue > 0; i++)
			g.drawLine(END + i * track() / maxValue, mid + 5, END + i * track() / maxValue, mid + 7);
		int x = END + (maxValue > 0 ? value * track() / maxValue : 0);
		g.setColor(SystemColor.control);
		g.fill3DRect(x - 4, mid - 8, 9, 13, true);
	}
}
