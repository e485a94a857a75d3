// Stand-in for the outside AWT widget library's ProgressBar: shows a percent as a bar, drawn whole
// or as boxes with gaps, optionally with the percent written over it.
package symantec.itools.awt.util;

import java.awt.*;
import java.beans.PropertyVetoException;

public class ProgressBar extends Canvas
{
	int bevelStyle, gapWidth, boxWidth = 10, percent;
	boolean showProgress = true, drawBoxes;
	Color barColor = new Color(0, 0, 128);

	/** 0 is a lowered bevel, other styles a raised one. */
	public void setBevelStyle(int style) throws PropertyVetoException { bevelStyle = style; repaint(); }
	public void setGapWidth(int width) throws PropertyVetoException { gapWidth = width; repaint(); }
	public void setBoxWidth(int width) throws PropertyVetoException { boxWidth = width; repaint(); }
	public void setDrawBoxes(boolean boxes) throws PropertyVetoException { drawBoxes = boxes; repaint(); }
	public void setShowProgress(boolean show) throws PropertyVetoException { showProgress = show; repaint(); }
	public void setProgressBarColor(Color color) throws PropertyVetoException { barColor = color; repaint(); }

	/** Sets the percent shown. */
	public void setValue(int percent) throws PropertyVetoException {
		this.percent = percent;
		repaint();
	}

	public void updateProgress(int percent) throws PropertyVetoException {
		setValue(percent);
	}

	public int getProgressPercent() {
		return percent;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, bevelStyle != 0);
		int filled = (d.width - 4) * percent / 100;
		int box = drawBoxes ? Math.max(1, boxWidth) : filled;
		g.setColor(barColor);
		for (int x = 0; x < filled; x += box + gapWidth)
			g.fillRect(2 + x, 2, Math.min(box, filled - x), d.height - 4);
		if (showProgress) {
			String text = percent + "%";
			FontMetrics fm = g.getFontMetrics();
			g.setColor(getForeground());
			g.drawString(text, (d.width - fm.stringWidth(text)) / 2, (d.height + fm.getAscent()) / 2 - 1);
		}
	}
}
