// Stand-in for the outside AWT widget library's TabPanel: draws a row of labelled tabs; each added
// component is one tab's panel, and only the current tab's panel is shown. A click on a tab makes it
// current.
package symantec.itools.awt;

import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

public class TabPanel extends Panel
{
	static final int MARGIN = 12;

	String[] labels = new String[0];
	int current;

	public TabPanel() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getY() > tabHeight())
					return;
				FontMetrics fm = getFontMetrics(getFont());
				for (int i = 0, x = 2; i < labels.length; x += tabWidth(fm, i++))
					if (e.getX() >= x && e.getX() < x + tabWidth(fm, i))
						try { setCurrentPanelNdx(i); } catch (PropertyVetoException ex) { }
			}
		});
	}

	public void setPanelLabels(String[] labels) throws PropertyVetoException {
		this.labels = labels;
		repaint();
	}

	public void setCurrentPanelNdx(int index) throws PropertyVetoException {
		current = index;
		showCurrent();
		validate();
		repaint();
	}

	public int countTabs() {
		return getComponentCount();
	}

	public Component getTabPanel(int index) {
		return getComponent(index);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		showCurrent();
	}

	void showCurrent() {
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setVisible(i == current);
	}

	int tabHeight() {
		return getFontMetrics(getFont()).getHeight() + 6;
	}

	int tabWidth(FontMetrics fm, int i) {
		return fm.stringWidth(labels[i]) + 16;
	}

	/** Each tab's panel fills the area under the tabs, inside a margin. */
	public void doLayout() {
		Dimension d = getSize();
		int top = tabHeight() + MARGIN;
		for (int i = 0; i < getComponentCount(); i++)
			getComponent(i).setBounds(MARGIN, top, d.width - 2 * MARGIN, d.height - top - MARGIN);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		FontMetrics fm = g.getFontMetrics();
		int th = tabHeight();
		g.setColor(getBackground());
		g.draw3DRect(0, th, d.width - 1, d.height - th - 1, true);
		for (int i = 0, x = 2; i < labels.length; x += tabWidth(fm, i++)) {
			int w = tabWidth(fm, i), y = (i == current) ? 0 : 2;
			g.setColor(getBackground());
			g.fillRect(x, y, w, th - y + (i == current ? 1 : 0));
			g.setColor(Color.white);
			g.drawLine(x, th, x, y);
			g.drawLine(x, y, x + w - 2, y);
			g.setColor(Color.gray);
			g.drawLine(x + w - 1, y + 1, x + w - 1, th - 1);
			g.setColor(getForeground());
			g.drawString(labels[i], x + 8, y + fm.getAscent() + 3);
		}
	}
}
