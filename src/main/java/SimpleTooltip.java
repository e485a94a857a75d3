/*
 * Shows a text once the mouse has rested on a component for 750 ms. Entering or moving restarts a
 * one-shot Swing timer, which fires on the event thread. actionPerformed then opens a small window
 * below the pointer. Leaving or pressing stops the timer and disposes the window; the window field
 * is the state all the handlers share.
 */
import java.awt.*;
import java.awt.event.*;

/**
 * Shows a text in a small window near the mouse while it rests on a component; the window goes
 * when the mouse leaves or presses.
 */
public class SimpleTooltip extends MouseAdapter implements ActionListener
{
	Component component;
	String text;
	Window window;
	javax.swing.Timer delay = new javax.swing.Timer(750, this);

	public SimpleTooltip(Component component, String text) {
		this.component = component;
		this.text = text;
		delay.setRepeats(false);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	public void mouseEntered(MouseEvent e) {
		delay.restart();
	}

	public void mouseMoved(MouseEvent e) {
		// Once shown, the window stays while the mouse moves.
		if (window == null)
			delay.restart();
	}

	public void mouseExited(MouseEvent e) {
		hide();
	}

	public void mousePressed(MouseEvent e) {
		hide();
	}

	/** The mouse has rested: show the text below it, if it is still over the component. */
	public void actionPerformed(ActionEvent e) {
		Component owner = component;
		// The new Window needs an owner window, found by walking up the parents.
		while (owner != null && !(owner instanceof Window))
			owner = owner.getParent();
		Point where = component.getMousePosition();
		// getMousePosition returns null once the pointer has left the component.
		if (owner == null || where == null || text == null)
			return;
		window = new Window((Window) owner);
		// The window is not focusable, so it does not take focus from the component.
		window.setFocusableWindowState(false);
		Label label = new Label(text);
		label.setBackground(SystemColor.info);
		label.setForeground(SystemColor.infoText);
		window.add(label);
		window.pack();
		Point at = component.getLocationOnScreen();
		window.setLocation(at.x + where.x, at.y + where.y + 20);
		window.setVisible(true);
	}

	void hide() {
		delay.stop();
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
