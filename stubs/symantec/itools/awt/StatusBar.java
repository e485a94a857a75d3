// Stand-in for the outside AWT widget library's StatusBar: a BorderPanel whose component 0 is the
// Label that shows its text.
package symantec.itools.awt;

import java.awt.*;
import java.beans.PropertyVetoException;

public class StatusBar extends BorderPanel
{
	Label text = new Label();

	public StatusBar() {
		add(text);
	}

	/** A new layout gets the label again, so the text keeps filling the bar. */
	public void setLayout(LayoutManager layout) {
		super.setLayout(layout);
		if (text != null)
			add(text, 0);
	}

	public void setStatusText(String status) throws PropertyVetoException {
		text.setText(status);
	}
}
