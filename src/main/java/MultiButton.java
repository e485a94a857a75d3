/*
 * Lays out labelled buttons in a GridLayout and routes their clicks to one callback. Each button
 * sits alone in a BorderPanel, and the frames are added in label order, so a frame's component
 * index plus one is its button's position. actionPerformed, setButtonState and setDefaultButton
 * all reach a button through that position.
 */
import java.awt.*;
import java.awt.event.*;
import java.beans.PropertyVetoException;

import symantec.itools.awt.BorderPanel;

/**
 * A group of Buttons, each inside a BorderPanel that frames it while it is the default button.
 * Button i (from 0) reports firstKey + i to the callback. "North" stacks the buttons in a column;
 * any other place lays them out in a row.
 */
public class MultiButton extends Panel implements ActionListener
{
	multiButtonCallback callback;
	int firstKey;

	public MultiButton(multiButtonCallback callback) {
		// Three buttons in a row, reporting 1, 2 and 3.
		this(callback, new String[] {"OK", "Cancel", "Help"});
	}

	public MultiButton(multiButtonCallback callback, String[] labels) {
		this(callback, labels, "East", 1);
	}

	public MultiButton(multiButtonCallback callback, String[] labels, String place, int firstKey) {
		this.callback = callback;
		this.firstKey = firstKey;
		// A column with 3 pixels between rows; any other place gives a row with 3 pixels between
		// columns.
		if (place.equals("North"))
			setLayout(new GridLayout(labels.length, 1, 0, 3));
		else
			setLayout(new GridLayout(1, labels.length, 3, 0));
		for (int i = 0; i < labels.length; i++) {
			BorderPanel frame = new BorderPanel();
			// A vetoed property change is ignored, and the frame keeps that setting.
			try {
				frame.setBevelStyle(BorderPanel.BEVEL_NONE);
				frame.setPaddingTop(0);
				frame.setPaddingBottom(0);
				frame.setPaddingLeft(0);
				frame.setPaddingRight(0);
			} catch (PropertyVetoException e) { }
			frame.setLayout(new BorderLayout());
			Button button = new Button(labels[i]);
			button.addActionListener(this);
			frame.add(button);
			add(frame);
		}
	}

	public void actionPerformed(ActionEvent event) {
		// The clicked button is found by comparing each frame's only child with the event source.
		for (int i = 0; i < getComponentCount(); i++)
			if (getButton(i + 1).getComponent(0) == event.getSource())
				callback.MultiButton_Clicked(firstKey + i);
	}

	/** The BorderPanel around the button at position (from 1). */
	public BorderPanel getButton(int position) {
		// Only button frames may be added to this panel: any other component breaks the cast. A
		// position outside 1 to the count throws from getComponent.
		return (BorderPanel) getComponent(position - 1);
	}

	public void setButtonState(int position, boolean enabled) {
		getButton(position).getComponent(0).setEnabled(enabled);
	}

	/** Frames the button at position (from 1) as the default; 0 frames none. */
	public void setDefaultButton(int position) {
		for (int i = 1; i <= getComponentCount(); i++) {
			try {
				getButton(i).setBevelStyle(i == position ? BorderPanel.BEVEL_LINE : BorderPanel.BEVEL_NONE);
			} catch (PropertyVetoException e) { }
		}
	}
}
