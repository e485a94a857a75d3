// Stand-in for the outside AWT widget library's ButtonBase: a bevelled button face that sends an
// ActionEvent to its listeners when clicked, or repeatedly while held when it notifies while pressed.
package symantec.itools.awt;

import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

public class ButtonBase extends Canvas
{
	ActionListener listeners;
	Color buttonColor = SystemColor.control;
	boolean pressed, notifyWhilePressed;
	javax.swing.Timer repeater = new javax.swing.Timer(250, e -> notifyListeners());

	public ButtonBase() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!isEnabled())
					return;
				pressed = true;
				repaint();
				if (notifyWhilePressed) {
					notifyListeners();
					repeater.start();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (!pressed)
					return;
				pressed = false;
				repaint();
				repeater.stop();
				if (!notifyWhilePressed && contains(e.getX(), e.getY()))
					notifyListeners();
			}
		});
	}

	public void setButtonColor(Color color) throws PropertyVetoException {
		buttonColor = color;
		repaint();
	}

	/** These buttons link to no URL, so there is no URL status to show. */
	public void setShowURLStatus(boolean show) throws PropertyVetoException {
	}

	public void setNotifyWhilePressed(boolean notify) throws PropertyVetoException {
		notifyWhilePressed = notify;
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	void notifyListeners() {
		if (listeners != null)
			listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(buttonColor);
		g.fillRect(0, 0, d.width, d.height);
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, !pressed);
		g.draw3DRect(1, 1, d.width - 3, d.height - 3, !pressed);
		int shift = pressed ? 1 : 0;
		paintFace(g, 3 + shift, 3 + shift, d.width - 6, d.height - 6);
	}

	/** Draws what the button shows inside its bevel. */
	protected void paintFace(Graphics g, int x, int y, int width, int height) {
	}
}
