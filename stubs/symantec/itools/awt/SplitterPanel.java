// Stand-in for the outside AWT widget library's SplitterPanel: a pane that holds components, or,
// once split, two SplitterPanel panes with a gap between them that the mouse drags to move the split.
package symantec.itools.awt;

import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

public class SplitterPanel extends Panel
{
	/** The first pane's height (stacked panes) or width (side by side). */
	protected int split;
	boolean stacked;
	SplitterPanel first, second;
	int bdrWidth, bdrHeight, hGap = 4, vGap = 4, hInset, vInset;
	Color gapColor;
	boolean allowDynamicMoving, dragging;
	int dragOffset;

	public SplitterPanel() {
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int at = along(e) - origin() - split;
				dragging = first != null && at >= 0 && at < gap();
				dragOffset = at;
			}
			public void mouseDragged(MouseEvent e) {
				if (dragging && allowDynamicMoving)
					drag(e);
			}
			public void mouseReleased(MouseEvent e) {
				if (dragging)
					drag(e);
				dragging = false;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	int along(MouseEvent e) {
		return stacked ? e.getY() : e.getX();
	}

	void drag(MouseEvent e) {
		int by = along(e) - origin() - dragOffset - split;
		moveSplit(stacked ? 0 : by, stacked ? by : 0);
	}

	int origin() {
		return stacked ? bdrHeight + vInset : bdrWidth + hInset;
	}

	int gap() {
		return stacked ? vGap : hGap;
	}

	/** The room the two panes share: the largest split. */
	protected int room() {
		Dimension d = getSize();
		return (stacked ? d.height : d.width) - 2 * origin() - gap();
	}

	/**
	 * Splits this pane in two new panes, holding first and second when they are not null, and
	 * returns the first. how 2 stacks them (the first on top); other values put them side by side.
	 */
	public SplitterPanel split(int how, Component first, Component second) {
		stacked = (how == 2);
		this.first = new SplitterPanel();
		this.second = new SplitterPanel();
		if (first != null)
			this.first.add(first);
		if (second != null)
			this.second.add(second);
		add(this.first);
		add(this.second);
		split = room() / 2;
		setCursor(Cursor.getPredefinedCursor(stacked ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
		return this.first;
	}

	public SplitterPanel getBottomPanel() {
		return second;
	}

	/** Moves the split by dy (stacked panes) or dx (side by side), within the room. */
	public void moveSplit(int dx, int dy) {
		split = Math.max(0, Math.min(room(), split + (stacked ? dy : dx)));
		invalidate();
		validate();
		repaint();
	}

	/** Width of the border drawn around the pane at the sides, and its height at top and bottom. */
	public void setBdrSizes(int width, int height) {
		bdrWidth = width;
		bdrHeight = height;
		invalidate();
	}

	/**
	 * hGap and vGap: the gap between side-by-side and between stacked panes; hInset and vInset:
	 * the space between the border and what the pane holds.
	 */
	public void setGapSizes(int hGap, int vGap, int hInset, int vInset) {
		this.hGap = hGap;
		this.vGap = vGap;
		this.hInset = hInset;
		this.vInset = vInset;
		invalidate();
	}

	public void setGapColor(Color color) throws PropertyVetoException {
		gapColor = color;
		repaint();
	}

	/** With dynamic moving the panes follow the drag; without it they move when it ends. */
	public void setAllowDynamicMoving(boolean allow) throws PropertyVetoException {
		allowDynamicMoving = allow;
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		validate();
	}

	/** The panes, or what this pane holds, are placed whatever layout the panel is given. */
	public void doLayout() {
		Dimension d = getSize();
		int x = bdrWidth + hInset, y = bdrHeight + vInset, w = d.width - 2 * x, h = d.height - 2 * y;
		if (first == null) {
			for (int i = 0; i < getComponentCount(); i++)
				getComponent(i).setBounds(x, y, w, h);
			return;
		}
		split = Math.max(0, Math.min(room(), split));
		if (stacked) {
			first.setBounds(x, y, w, split);
			second.setBounds(x, y + split + vGap, w, h - split - vGap);
		} else {
			first.setBounds(x, y, split, h);
			second.setBounds(x + split + hGap, y, w - split - hGap, h);
		}
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		if (bdrWidth > 0 || bdrHeight > 0)
			g.draw3DRect(0, 0, d.width - 1, d.height - 1, false);
		if (first != null) {
			int x = bdrWidth + hInset, y = bdrHeight + vInset;
			g.setColor(gapColor != null ? gapColor : getBackground());
			if (stacked)
				g.fill3DRect(x, y + split, d.width - 2 * x, vGap, true);
			else
				g.fill3DRect(x + split, y, hGap, d.height - 2 * y, true);
		}
	}
}
