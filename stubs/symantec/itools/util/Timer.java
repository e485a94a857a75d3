// Stand-in for the outside widget library's Timer: once started, it sends one ActionEvent, with
// itself as the source, to its listeners after the delay.
package symantec.itools.util;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Timer
{
	ActionListener listeners;
	javax.swing.Timer timer;

	public Timer(int delay) {
		timer = new javax.swing.Timer(delay, e -> listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")));
		timer.setRepeats(false);
	}

	public void addActionListener(ActionListener l) {
		listeners = AWTEventMulticaster.add(listeners, l);
	}

	public void start() {
		timer.start();
	}
}
