// Stand-in for the outside AWT widget library's BorderPanel: a panel that draws a bevel, with an
// optional label on its top edge, and lays its children out inside padding, bevel and inner padding.
package symantec.itools.awt;

import java.awt.*;
import java.beans.PropertyVetoException;

public class BorderPanel extends Panel
{
	/** Bevel styles: a lowered bevel (the one the program uses), a black line, or nothing. */
	public static final int BEVEL_LOWERED = 0, BEVEL_LINE = 1, BEVEL_NONE = 2;
	static final int BEVEL_SIZE = 2;

	int bevelStyle, alignStyle;
	String label;
	int paddingTop = 5, paddingBottom = 5, paddingLeft = 5, paddingRight = 5;
	int iPadTop, iPadBottom, iPadSides;

	public void setBevelStyle(int style) throws PropertyVetoException { bevelStyle = style; repaint(); }

	public void setLabel(String text) throws PropertyVetoException { label = text; changed(); }

	/** 0 puts the label at the left, 1 in the centre, 2 at the right. */
	public void setAlignStyle(int style) throws PropertyVetoException { alignStyle = style; repaint(); }

	public void setPaddingTop(int n) throws PropertyVetoException { paddingTop = n; changed(); }
	public void setPaddingBottom(int n) throws PropertyVetoException { paddingBottom = n; changed(); }
	public void setPaddingLeft(int n) throws PropertyVetoException { paddingLeft = n; changed(); }
	public void setPaddingRight(int n) throws PropertyVetoException { paddingRight = n; changed(); }
	public void setIPadTop(int n) throws PropertyVetoException { iPadTop = n; changed(); }
	public void setIPadBottom(int n) throws PropertyVetoException { iPadBottom = n; changed(); }
	public void setIPadSides(int n) throws PropertyVetoException { iPadSides = n; changed(); }

	void changed() {
		invalidate();
		repaint();
	}

	int labelHeight() {
		Font font = getFont();
		return (label == null || label.length() == 0 || font == null) ? 0 : getFontMetrics(font).getHeight();
	}

	public Insets getInsets() {
		return new Insets(paddingTop + Math.max(BEVEL_SIZE, labelHeight()) + iPadTop, paddingLeft + BEVEL_SIZE + iPadSides,
			paddingBottom + BEVEL_SIZE + iPadBottom, paddingRight + BEVEL_SIZE + iPadSides);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int lh = labelHeight();
		int x = paddingLeft, y = paddingTop + lh / 2;
		int w = d.width - paddingLeft - paddingRight, h = d.height - y - paddingBottom;
		if (bevelStyle == BEVEL_LOWERED) {
			g.setColor(getBackground());
			g.draw3DRect(x, y, w - 1, h - 1, false);
			g.draw3DRect(x + 1, y + 1, w - 3, h - 3, false);
		} else if (bevelStyle == BEVEL_LINE) {
			g.setColor(Color.black);
			g.drawRect(x, y, w - 1, h - 1);
		}
		if (lh > 0) {
			FontMetrics fm = g.getFontMetrics();
			int tw = fm.stringWidth(label) + 4;
			int tx = (alignStyle == 1) ? x + (w - tw) / 2 : (alignStyle == 2) ? x + w - tw - 8 : x + 8;
			g.setColor(getBackground());
			g.fillRect(tx, paddingTop, tw, lh);
			g.setColor(getForeground());
			g.drawString(label, tx + 2, paddingTop + fm.getAscent());
		}
	}
}
