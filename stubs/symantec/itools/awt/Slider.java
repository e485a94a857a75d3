// Stand-in for the outside AWT widget library's Slider: a value from 0 to the maximum; it sends an
// ActionEvent to its listeners when the user lets go of it.
package symantec.itools.awt;

import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

public class Slider extends Canvas
{
	int maxValue = 10, value;
	ActionListener listeners;

	public void setMaxValue(int max) throws PropertyVetoException {
		maxValue = max;
		repaint();
	}

	public void setValue(int value) throws PropertyVetoException {
		this.value = value;
		repaint();
	}

	public int getValue() {
		return value;
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	void released() {
		if (listeners != null)
			listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}
}
