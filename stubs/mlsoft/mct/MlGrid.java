// Stands in for the grid library's grid: a Panel drawing heading rows (rowType 0) over content
// rows (rowType 1) and heading columns (columnType 0) left of content columns (columnType 1),
// with cell text and images, row selection and a vertical scrollbar when the rows overflow.
package mlsoft.mct;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MlGrid extends MlPanel {
	static final List CELL = Arrays.asList("cellType", "cellImage", "cellAlignment", "cellBackground", "cellFont");

	// A row or a column: user object and cell defaults; a row also holds its cells (a Hashtable of
	// resources per absolute column) and selection, a column its width.
	static class Line {
		Object user;
		Hashtable defs = new Hashtable();
		Vector cells = new Vector();
		boolean selected;
		int width = 64;
	}

	Vector rows = new Vector(), cols = new Vector();	// heading lines first
	int headRows, headCols, top, anchor = -1;
	Hashtable defs = new Hashtable();
	Vector listeners = new Vector();
	Scrollbar bar = new Scrollbar(Scrollbar.VERTICAL);
	Image buffer;

	public MlGrid() {
		setLayout(null);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		bar.setVisible(false);
		add(bar);
		bar.addAdjustmentListener(e -> { top = bar.getValue(); repaint(); });
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	// The grid has no licensing: any key is accepted.
	public void enable(Object key) {
	}

	public void addMlGridListener(MlGridListener l) { listeners.addElement(l); }

	// Absolute index of position p within type t (0 heading, else content), -1 out of range.
	static int abs(int t, int p, int head, int size) {
		int a = t == 0 ? p : head + p;
		return p < 0 || a >= (t == 0 ? head : size) ? -1 : a;
	}

	Line row(int t, int r) {
		int a = abs(t, r, headRows, rows.size());
		return a < 0 ? null : (Line) rows.elementAt(a);
	}

	Line col(int t, int c) {
		int a = abs(t, c, headCols, cols.size());
		return a < 0 ? null : (Line) cols.elementAt(a);
	}

	int width(int ac) { return ((Line) cols.elementAt(ac)).width; }

	Hashtable cell(int rt, int r, int ct, int c) {
		Line row = row(rt, r);
		int a = abs(ct, c, headCols, cols.size());
		if (row == null || a < 0)
			return null;
		if (row.cells.size() <= a)
			row.cells.setSize(a + 1);
		Hashtable h = (Hashtable) row.cells.elementAt(a);
		if (h == null)
			row.cells.setElementAt(h = new Hashtable(), a);
		return h;
	}

	// A cell resource: the cell's own, else its row's, its column's, then the grid's default.
	Object attr(Line row, int ac, String name) {
		Hashtable[] chain = { ac < row.cells.size() ? (Hashtable) row.cells.elementAt(ac) : null,
			row.defs, ((Line) cols.elementAt(ac)).defs, defs };
		for (int i = 0; i < chain.length; i++)
			if (chain[i] != null && chain[i].get(name) != null)
				return chain[i].get(name);
		return null;
	}

	// Applies the resources in order; row, rowType, column and columnType address the following
	// ones (types default to content). Line counts only grow: the program sets each once.
	public synchronized void setValues(MlResources res) {
		int rt = 1, r = -1, ct = 1, c = -1;
		boolean cellDefaults = false, rowDefaults = false;
		for (int i = 0; i < res.names.size(); i++) {
			String n = (String) res.names.elementAt(i);
			Object v = res.values.elementAt(i);
			int k = v instanceof Number ? ((Number) v).intValue() : 0;
			Line col = col(ct, c), row = row(rt, r);
			if (n.equals("row"))
				r = k;
			else if (n.equals("rowType"))
				rt = k;
			else if (n.equals("column"))
				c = k;
			else if (n.equals("columnType"))
				ct = k;
			else if (n.equals("cellDefaults"))
				cellDefaults = Boolean.TRUE.equals(v);
			else if (n.equals("rowDefaults"))
				rowDefaults = Boolean.TRUE.equals(v);
			else if (n.equals("columns"))
				while (cols.size() - headCols < k)
					cols.addElement(new Line());
			else if (n.equals("headingRows"))
				while (headRows < k)
					rows.insertElementAt(new Line(), headRows++);
			else if (n.equals("columnWidth") && col != null)
				col.width = k;
			else if (n.equals("columnUserObject") && col != null)
				col.user = v;
			else if (n.equals("rowUserObject") && row != null)
				row.user = v;
			else if (CELL.contains(n) && v != null) {
				Hashtable h = cellDefaults ? (col != null ? col.defs : c < 0 ? defs : null)
					: rowDefaults ? (row != null ? row.defs : null) : cell(rt, r, ct, c);
				if (h != null)
					h.put(n, v);
				// the default cell font is the grid's font: it sets the row height
				if (h == defs && n.equals("cellFont"))
					setFont((Font) v);
				// a column is at least as wide as its images
				if (n.equals("cellImage") && col != null)
					col.width = Math.max(col.width, ((Image) v).getWidth(null));
			}
		}
		repaint();
	}

	public synchronized void setHeadingColumns(int n) {
		for (; headCols < n; headCols++) {
			cols.insertElementAt(new Line(), 0);
			for (int i = 0; i < rows.size(); i++)
				((Line) rows.elementAt(i)).cells.insertElementAt(null, 0);
		}
		repaint();
	}

	public synchronized void setStrings(int rowType, int row, int columnType, int column, String s) {
		Hashtable h = cell(rowType, row, columnType, column);
		if (h != null && s != null)
			h.put("cellString", s);
		else if (h != null)
			h.remove("cellString");
		repaint();
	}

	public synchronized Object getCellValue(int rowType, int row, int columnType, int column, String name) {
		Line l = row(rowType, row);
		int a = abs(columnType, column, headCols, cols.size());
		return l == null || a < 0 ? null : attr(l, a, name);
	}

	public synchronized Object getRowValue(int rowType, int row, String name) {
		Line l = row(rowType, row);
		return l != null && name.equals("rowUserObject") ? l.user : null;
	}

	public synchronized Object getColumnValue(int columnType, int column, String name) {
		Line l = col(columnType, column);
		return l != null && name.equals("columnUserObject") ? l.user : null;
	}

	public synchronized int getIntValue(String name) {
		return name.equals("rows") ? rows.size() - headRows : name.equals("columns") ? cols.size() - headCols : 0;
	}

	public synchronized void addRows(int n) {
		while (n-- > 0)
			rows.addElement(new Line());
		repaint();
	}

	public synchronized void deleteRows(int rowType, int pos, int n) {
		for (int a; n-- > 0 && (a = abs(rowType, pos, headRows, rows.size())) >= 0; ) {
			rows.removeElementAt(a);
			if (rowType == 0)
				headRows--;
		}
		repaint();
	}

	// Content row start+k takes the old content row order[k].
	public synchronized void reorderRows(int start, int[] order) {
		Line[] old = new Line[order.length];
		for (int k = 0; k < order.length; k++)
			old[k] = row(1, order[k]);
		for (int k = 0; k < order.length; k++)
			rows.setElementAt(old[k], headRows + start + k);
		repaint();
	}

	// Takes n content columns from pos out and puts them back at newPos, with cells and settings.
	public synchronized void moveColumns(int newPos, int pos, int n) {
		move(cols, headCols + newPos, headCols + pos, n);
		for (int i = 0; i < rows.size(); i++) {
			Vector cells = ((Line) rows.elementAt(i)).cells;
			cells.setSize(cols.size());
			move(cells, headCols + newPos, headCols + pos, n);
		}
		repaint();
	}

	static void move(Vector v, int to, int from, int n) {
		List m = new ArrayList(v.subList(from, from + n));
		v.subList(from, from + n).clear();
		v.addAll(to, m);
	}

	// -- selection (content rows) --

	public synchronized void selectRow(int row, boolean notify) {
		Line l = row(1, row);
		if (l != null)
			l.selected = true;
		repaint();
	}

	public synchronized void deselectRow(int row, boolean notify) {
		Line l = row(1, row);
		if (l != null)
			l.selected = false;
		repaint();
	}

	public synchronized void deselectAllRows(boolean notify) {
		for (int i = 0; i < rows.size(); i++)
			((Line) rows.elementAt(i)).selected = false;
		repaint();
	}

	public void deselectAllCells(boolean notify) { deselectAllRows(notify); }

	// The selected content rows in ascending order, {-1} when none is selected.
	public synchronized int[] getSelectedRows() {
		int n = rows.size() - headRows, k = 0;
		int[] s = new int[n];
		for (int i = 0; i < n; i++)
			if (row(1, i).selected)
				s[k++] = i;
		return k == 0 ? new int[] { -1 } : Arrays.copyOf(s, k);
	}

	public int getSelectedRow() { return getSelectedRows()[0]; }

	synchronized void select(int row, boolean toggle, boolean extend) {
		if (toggle)
			row(1, row).selected = !row(1, row).selected;
		else {
			int from = extend && anchor >= 0 ? anchor : row;
			deselectAllRows(false);
			for (int i = Math.min(from, row); i <= Math.max(from, row); i++)
				selectRow(i, false);
		}
		if (toggle || !extend || anchor < 0)
			anchor = row;
		repaint();
	}

	// -- geometry --

	int rowHeight() { return getFontMetrics(getFont()).getHeight() + 4; }

	// Type-relative position of the cell at x, y; null off the cells.
	public synchronized MlGridPos XYToRowColumn(int x, int y) {
		int h = rowHeight(), s = y / h, a = s < headRows ? s : s + top, c = 0;
		if (x < 0 || y < 0 || a >= rows.size() || bar.isVisible() && x >= bar.getX())
			return null;
		for (; c < cols.size() && x >= width(c); c++)
			x -= width(c);
		if (c == cols.size())
			return null;
		return new MlGridPos(a < headRows ? 0 : 1, a < headRows ? a : a - headRows,
			c < headCols ? 0 : 1, c < headCols ? c : c - headCols);
	}

	public synchronized Rectangle rowColumnToXY(int rowType, int row, int columnType, int column, boolean clip) {
		int a = abs(rowType, row, headRows, rows.size()), ac = abs(columnType, column, headCols, cols.size());
		if (a < 0 || ac < 0)
			return null;
		int x = 0, h = rowHeight();
		for (int i = 0; i < ac; i++)
			x += width(i);
		return new Rectangle(x, (a < headRows ? a : a - top) * h, width(ac), h);
	}

	// -- mouse: a press on a cell sends 5014, and a left press on a content row selects and sends
	// 5016 (5017 on a double click), all before the other mouse listeners run.

	protected void processMouseEvent(MouseEvent e) {
		MlGridPos p = e.getID() == MouseEvent.MOUSE_PRESSED ? XYToRowColumn(e.getX(), e.getY()) : null;
		if (p != null) {
			boolean left = e.getButton() == MouseEvent.BUTTON1 && p.rowType == 1;
			if (left)
				select(p.row, e.isControlDown(), e.isShiftDown());
			fire(5014, p);
			if (left)
				fire(e.getClickCount() == 2 ? 5017 : 5016, p);
		}
		super.processMouseEvent(e);
	}

	void fire(int type, MlGridPos p) {
		MlGridEvent e = new MlGridEvent(this, type, p, p.columnType == 0 ? p.column : p.column + headCols);
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((MlGridListener) l[i]).onGridEvent(e);
	}

	// -- drawing --

	public void update(Graphics g) { paint(g); }

	public synchronized void paint(Graphics g) {
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
			return;
		int h = rowHeight(), n = rows.size() - headRows, shown = Math.max(1, d.height / h - headRows);
		boolean over = n > shown;
		top = Math.max(0, Math.min(top, n - shown));
		if (over) {
			bar.setValues(top, shown, 0, n);
			bar.setBounds(d.width - 16, 0, 16, d.height);
		}
		if (bar.isVisible() != over)
			bar.setVisible(over);
		int w = over ? d.width - 16 : d.width;
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
			buffer = createImage(d.width, d.height);
		Graphics b = buffer.getGraphics();
		b.setColor(getBackground());
		b.fillRect(0, 0, d.width, d.height);
		for (int s = 0, a; s * h < d.height && (a = s < headRows ? s : s + top) < rows.size(); s++)
			for (int c = 0, x = 0; c < cols.size() && x < w; x += width(c++)) {
				Graphics cg = b.create(x, s * h, Math.min(width(c), w - x), h);
				drawCell(cg, (Line) rows.elementAt(a), c, width(c), h, a < headRows);
				cg.dispose();
			}
		b.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	void drawCell(Graphics g, Line row, int c, int w, int h, boolean heading) {
		Color bg = (Color) attr(row, c, "cellBackground");
		g.setColor(row.selected ? SystemColor.textHighlight : bg != null ? bg : getBackground());
		g.fillRect(0, 0, w, h);
		Image img = (Image) attr(row, c, "cellImage");
		String s = (String) attr(row, c, "cellString");
		if (img != null && Integer.valueOf(1).equals(attr(row, c, "cellType")))
			g.drawImage(img, (w - img.getWidth(null)) / 2, (h - img.getHeight(null)) / 2, this);
		else if (s != null) {
			Font f = (Font) attr(row, c, "cellFont");
			g.setFont(f != null ? f : getFont());
			FontMetrics fm = g.getFontMetrics();
			Object align = attr(row, c, "cellAlignment");
			g.setColor(row.selected ? SystemColor.textHighlightText : SystemColor.textText);
			g.drawString(s, Integer.valueOf(2).equals(align) ? w - 3 - fm.stringWidth(s) : 3,
				(h + fm.getAscent() - fm.getDescent()) / 2);
		}
		if (heading) {
			g.setColor(Color.gray);
			g.drawLine(w - 1, 0, w - 1, h - 1);
			g.drawLine(0, h - 1, w - 1, h - 1);
		}
	}
}
