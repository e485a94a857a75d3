/*
 * Collects a name and registration number for a product and sends them to the server as a
 * REGISTER_REPLY on the given stream. The Register button starts disabled. Each edit to either
 * field enables it only while both fields hold non-blank text. Pressing Register builds the
 * packet, passes the result of sending it to the callback, and disposes the dialog. Cancel and the
 * close box dispose the dialog without sending anything.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Answers the server's REGISTER_REQUEST with a REGISTER_REPLY; the server checks it.
 */
class RegisterDialog extends Dialog implements PviewDef, multiButtonCallback {
	TextField nameText;
	TextField numberText;
	Panel textPanel;
	Panel controlPanel;
	MultiButton control_buttons;

	registerCallback callback;
	String product;
	DataOutputStream out;

	public RegisterDialog(Frame parent, registerCallback callback, String product,
			DataOutputStream out) {
		super(parent, "Register " + product, false);
		this.callback = callback;
		this.product = product;
		this.out = out;
		setLayout(new BorderLayout(0, 0));
		// The insets are added so that the inside area is 360 by 150.
		setSize(insets().left + insets().right + 360, insets().top + insets().bottom + 150);

		textPanel = new Panel();
		textPanel.setLayout(new GridBagLayout());
		add("Center", textPanel);
		nameText = new TextField();
		numberText = new TextField();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 10, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		// Row i holds the label in column 0 at its own width and the field in column 1, which
		// takes the spare width.
		for (int i = 0; i < 2; i++) {
			Label label = new Label(i == 0 ? "Name:" : "Registration number:");
			TextField text = (i == 0) ? nameText : numberText;
			gbc.gridy = i;
			gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.fill = GridBagConstraints.NONE;
			((GridBagLayout) textPanel.getLayout()).setConstraints(label, gbc);
			textPanel.add(label);
			gbc.gridx = 1;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			((GridBagLayout) textPanel.getLayout()).setConstraints(text, gbc);
			textPanel.add(text);
			text.addTextListener(new java.awt.event.TextListener() {
				public void textValueChanged(java.awt.event.TextEvent event) {
					// control_buttons is assigned further down; this code runs only on a text
					// change, which comes after the constructor.
					control_buttons.setButtonState(REGISTER_BUTTON, isComplete());
				}
			});
		}

		controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		add("South", controlPanel);
		String[] controlLabels = { "Register", "Cancel" };
		// First key REGISTER_BUTTON makes Register report 1 and Cancel report 2, matching the
		// constants below.
		control_buttons = new MultiButton(this, controlLabels, "East", REGISTER_BUTTON);
		controlPanel.add(control_buttons);
		// Both fields start empty, so Register starts disabled.
		control_buttons.setButtonState(REGISTER_BUTTON, false);

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				dispose();
			}
		});
	}

	public void show() {
		// Placement and focus happen only when the dialog is not yet shown, so showing it again
		// does not move it.
		if (!isShowing()) {
			MiscUtils.locateDialog(this);
			nameText.requestFocus();
		}
		super.show();
	}

	boolean isComplete() {
		return nameText.getText().trim().length() != 0
				&& numberText.getText().trim().length() != 0;
	}

	public void MultiButton_Clicked(int multikey) {
		switch (multikey) {
		case REGISTER_BUTTON:
			if (isComplete() == false)
				return;
			WritePacket packet = new WritePacket(REGISTER_REPLY);
			packet.addString(DESCRIPTION_FIELD, product);
			packet.addString(USER_FIELD, nameText.getText().trim());
			packet.addString(VALUE_FIELD, numberText.getText().trim());
			try {
				// On a write failure the callback is not called, but the dialog is still disposed.
				callback.doRegisterCallback(packet.send(out));
			} catch (IOException e) {
				// a lost connection is reported by the listener
			}
			dispose();
			break;
		case CANCEL_BUTTON:
			dispose();
			break;
		}
	}

	final int REGISTER_BUTTON = 1;
	final int CANCEL_BUTTON = 2;
}
