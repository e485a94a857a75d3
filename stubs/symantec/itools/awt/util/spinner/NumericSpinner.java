// Stand-in for the outside AWT widget library's NumericSpinner: a text field holding a number, with
// up and down arrows that step it by the increment within min and max.
package symantec.itools.awt.util.spinner;

import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

public class NumericSpinner extends Panel
{
	static final int ARROWS = 14;

	TextField entry = new TextField();
	int min, max = 100, increment = 1;

	public NumericSpinner() {
		Canvas arrows = new Canvas() {
			public void paint(Graphics g) {
				Dimension d = getSize();
				int half = d.height / 2, mid = d.width / 2;
				g.setColor(SystemColor.control);
				g.fill3DRect(0, 0, d.width, half, true);
				g.fill3DRect(0, half, d.width, d.height - half, true);
				g.setColor(NumericSpinner.this.isEnabled() ? Color.black : Color.gray);
				g.fillPolygon(new int[] {mid - 4, mid + 4, mid}, new int[] {half - 3, half - 3, half - 7}, 3);
				g.fillPolygon(new int[] {mid - 4, mid + 4, mid}, new int[] {half + 3, half + 3, half + 7}, 3);
			}
		};
		arrows.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (isEnabled())
					step(e.getY() < e.getComponent().getHeight() / 2 ? increment : -increment);
			}
		});
		add(entry);
		add(arrows);
	}

	/** The text field and the arrows fill the spinner whatever layout it is given. */
	public void doLayout() {
		Dimension d = getSize();
		getComponent(0).setBounds(0, 0, d.width - ARROWS, d.height);
		getComponent(1).setBounds(d.width - ARROWS, 0, ARROWS, d.height);
	}

	void step(int by) {
		int value;
		try {
			value = Integer.parseInt(entry.getText().trim()) + by;
		} catch (NumberFormatException e) {
			value = min;
		}
		entry.setText(Integer.toString(Math.max(min, Math.min(max, value))));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		entry.setEnabled(enabled);
		getComponent(1).repaint();
	}

	public void setMin(int min) throws PropertyVetoException { this.min = min; }
	public void setMax(int max) throws PropertyVetoException { this.max = max; }
	public void setIncrement(int increment) throws PropertyVetoException { this.increment = increment; }
	public void setEditable(boolean editable) throws PropertyVetoException { entry.setEditable(editable); }

	public void setCurrent(int value) throws PropertyVetoException {
		entry.setText(Integer.toString(value));
	}

	public String getEntryFieldText() {
		return entry.getText();
	}
}
