/*
 * Lets the user browse, add, edit, delete, connect and disconnect remote host entries kept in the
 * "Hosts" preferences of the owning Pview frame. Each host is stored under keys
 * "Hosts.item.<key>.*", where the key is the description with spaces turned to underscores. The
 * sorted "Hosts.list" holds the descriptions shown in the list, each row prefixed by a connection
 * marker. Selecting a row first saves the form into the previously selected entry and then loads
 * the new one, so edits carry over without pressing Modify. show() reloads preferences on first
 * display, and okButton_Clicked writes them back only when configChanged is set, also pushing
 * edited settings to connected hosts.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

import symantec.itools.awt.BorderPanel;
import symantec.itools.lang.OS;

/**
 * Serves as the MultiButton callback for both button rows: the control row reports keys 1 to 5 and
 * the list row keys 6 to 8, all through MultiButton_Clicked.
 */
class HostsDialog extends Dialog implements PviewDef, multiButtonCallback {
	// {{DECLARE_CONTROLS
	symantec.itools.awt.BorderPanel borderPanel1;
	Panel topPanel;
	Panel panel1;
	/**
	 * Each row is a connection marker (CONNECTED or DISCONNECTED) followed by the description;
	 * getDesc strips the marker off again before the text is used as a name or key.
	 */
	java.awt.List hostList;
	Panel listPanel;
	/**
	 * Holds the detail fields; detailsButton_Clicked adds or removes it, and while split is set
	 * its height is left out of the saved window height.
	 */
	symantec.itools.awt.BorderPanel bottomPanel;
	Panel textPanel;
	java.awt.Label label7;
	java.awt.TextField descText;
	java.awt.Label label1;
	java.awt.TextField hostText;
	java.awt.Label label2;
	java.awt.TextField userText;
	java.awt.Label label3;
	java.awt.TextField passwordText;
	Panel matchPanel;
	java.awt.Checkbox matchNewCheckbox;
	java.awt.TextField matchNewText;
	Panel showPanel;
	java.awt.Checkbox showNewCheckbox;
	/**
	 * Its entry field text is stored as "newSecs", and it is enabled only while showNewCheckbox is
	 * checked.
	 */
	symantec.itools.awt.util.spinner.NumericSpinner showNewSpinner;
	java.awt.Label label5;
	Panel updatePanel;
	java.awt.Checkbox updateEveryCheckbox;
	/**
	 * Its entry field text is stored as "updateSecs", and it is enabled only while
	 * updateEveryCheckbox is checked.
	 */
	symantec.itools.awt.util.spinner.NumericSpinner updateEverySpinner;
	java.awt.Label label4;
	Panel controlPanel;
	// }}

	Panel border1;
	Panel border2;
	Pview pview;
	Preferences config;
	/**
	 * Set when preferences or window geometry need saving; okButton_Clicked persists everything
	 * and clears it, and nothing is written back while it is false.
	 */
	boolean configChanged;
	/**
	 * Arms move tracking: a position change while this is false only sets it, and later moves set
	 * configChanged.
	 */
	boolean windowMoved;
	/**
	 * Arms resize tracking; componentResized copies its previous value into configChanged before
	 * setting it.
	 */
	boolean windowResized;
	/**
	 * Set whenever a host entry is stored or the accounts dialog changes the list; tells
	 * okButton_Clicked to send client info to connected hosts.
	 */
	boolean hostsChanged;
	boolean hostsRemoved;
	/**
	 * Tells detailsButton_Clicked and okButton_Clicked whether the details panel counts as a
	 * separate part of the window height.
	 */
	boolean split;
	java.awt.Component topPane;
	java.awt.Component bottomPane;
	Button addButton;
	Connection server;
	/**
	 * Row prefix for connected hosts; getDesc removes it explicitly, while the all-space
	 * DISCONNECTED prefix is removed by trimming.
	 */
	static final String CONNECTED = " + ";
	static final String DISCONNECTED = "    ";
	/**
	 * Last bounds seen by SymComponent; a move or resize counts only when it differs from these,
	 * and initDialog and okButton_Clicked refresh them.
	 */
	Rectangle rect;
	/**
	 * Buttons OK, Modify, Clear, Cancel and Help in that order, matching OK_BUTTON through
	 * HELP_BUTTON.
	 */
	MultiButton control_buttons;

	/**
	 * Closing the window only hides the dialog, like Cancel, so setPreferences is not called.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter {
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog)
				dialog.setVisible(false);
		}

		SymWindow(HostsDialog dialog) {
			this.dialog = dialog;
		}

		private HostsDialog dialog;
	}

	class SymComponent implements java.awt.event.ComponentListener {
		public void componentResized(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == HostsDialog.this) {
				Rectangle new_rect = ((HostsDialog) object).getBounds();

				if (((new_rect.width != rect.width)
						|| (new_rect.height != rect.height))) {
					// configChanged takes the old windowResized value: after initDialog that value
					// is true, so every later size change marks the config changed, while after
					// detailsButton_Clicked clears it the next size change only re-arms the flag.
					configChanged = windowResized;
					windowResized = true;
					rect = new_rect;
				}
			}
		}

		public void componentMoved(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == HostsDialog.this) {
				Rectangle new_rect = ((HostsDialog) object).getBounds();

				if (((new_rect.x != rect.x) || (new_rect.y != rect.y))) {
					// The first move after windowMoved is reset is not counted; on Windows with
					// saved bounds initDialog sets windowMoved to true, so any move counts from
					// the start.
					configChanged = configChanged || windowMoved;
					windowMoved = true;
					rect = new_rect;
				}
			}
		}

		public void componentShown(java.awt.event.ComponentEvent event) {
		}

		public void componentHidden(java.awt.event.ComponentEvent event) {
		}
	}

	/**
	 * An AWT List fires an action on double-click or Enter on a row, which connects and closes;
	 * Enter in any detail text field acts as OK.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == hostList)
				hostList_DblClicked(event);
			else if (object == descText)
				MultiButton_Clicked(OK_BUTTON);
			else if (object == hostText)
				MultiButton_Clicked(OK_BUTTON);
			else if (object == userText)
				MultiButton_Clicked(OK_BUTTON);
			else if (object == passwordText)
				MultiButton_Clicked(OK_BUTTON);
			else if (object == matchNewText)
				MultiButton_Clicked(OK_BUTTON);
		}
	}

	/**
	 * Checkbox changes only toggle the field each one controls; list selection changes save the
	 * previous entry and load the new one.
	 */
	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			Object object = event.getItemSelectable();
			if (object == hostList)
				hostList_ListSelect(event);
			else if (object == matchNewCheckbox)
				setSelectionState((java.awt.Checkbox) object);
			else if (object == showNewCheckbox)
				setSelectionState((java.awt.Checkbox) object);
			else if (object == updateEveryCheckbox)
				setSelectionState((java.awt.Checkbox) object);
		}
	}

	/**
	 * Password and match text are not watched because only description, host and user decide
	 * whether the entry is complete.
	 */
	class SymText implements java.awt.event.TextListener {
		public void textValueChanged(java.awt.event.TextEvent event) {
			Object object = event.getSource();
			if (((object == descText) || (object == hostText)
					|| (object == userText)))
				descText_KeyRelease();
		}
	}

	class SymFocus implements java.awt.event.FocusListener {

		/**
		 * Only permanent focus changes are redirected, so temporary focus changes such as window
		 * deactivation leave focus where it is.
		 */
		public void focusGained(java.awt.event.FocusEvent event) {
			Object object = event.getSource();

			// in cockpit mode only the password field is editable
			if (event.isTemporary() == false && Pview.isInCockpit())
				if (object == descText || object == hostText
						|| object == userText)
					passwordText.requestFocus();
		}

		public void focusLost(java.awt.event.FocusEvent e) {
		}
	}

	/**
	 * Builds the nested layout with the host list and list buttons on top, the details below and
	 * the control buttons at the bottom, then wires the listeners and sets up the cockpit or
	 * normal button set.
	 */
	public HostsDialog(Frame parent, boolean modal) {
		super(parent, modal);
		// {{INIT_CONTROLS
		setLayout(new BorderLayout(0, 0));
		setVisible(false);
		setSize(insets().left + insets().right + 456, insets().top
				+ insets().bottom + 536);
		borderPanel1 = new symantec.itools.awt.BorderPanel();
		try {
			borderPanel1.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			borderPanel1.setLabel("Host Definitions");
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			borderPanel1.setAlignStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		GridBagLayout gridBagLayout53 = new GridBagLayout();
		borderPanel1.setLayout(gridBagLayout53);
		borderPanel1.setBounds(insets().left, insets().top, 456, 526);
		add("Center", borderPanel1);
		topPanel = new Panel();
		gridBagLayout53 = new GridBagLayout();
		topPanel.setLayout(gridBagLayout53);
		topPanel.setBounds(0, 0, 435, 259);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) (borderPanel1.getLayout())).setConstraints(topPanel,
				gbc);
		borderPanel1.add(topPanel);
		panel1 = new Panel();
		panel1.setLayout(new BorderLayout(0, 0));
		panel1.setBounds(10, 0, 393, 259);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 5;
		// Weight 10 against 1 for listPanel lets the host list take most of the extra width and
		// height.
		gbc.weightx = 10.0;
		gbc.weighty = 10.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 10, 0, 0);
		((GridBagLayout) (topPanel.getLayout())).setConstraints(panel1, gbc);
		topPanel.add(panel1);
		hostList = new java.awt.List(0, false);
		hostList.setBounds(0, 0, 393, 259);
		panel1.add("Center", hostList);
		listPanel = new Panel();
		listPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		listPanel.setBounds(403, 0, 26, 259);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 5);
		((GridBagLayout) (topPanel.getLayout())).setConstraints(listPanel, gbc);
		topPanel.add(listPanel);
		bottomPanel = new symantec.itools.awt.BorderPanel();
		try {
			bottomPanel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setLabel("Details");
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setPaddingRight(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setPaddingBottom(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setPaddingTop(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setPaddingLeft(5);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			bottomPanel.setAlignStyle(0);
		} catch (java.beans.PropertyVetoException e) {
		}
		gridBagLayout53 = new GridBagLayout();
		bottomPanel.setLayout(gridBagLayout53);
		bottomPanel.setBounds(0, 259, 435, 226);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) (borderPanel1.getLayout())).setConstraints(
				bottomPanel, gbc);
		borderPanel1.add(bottomPanel);
		textPanel = new Panel();
		gridBagLayout53 = new GridBagLayout();
		textPanel.setLayout(gridBagLayout53);
		textPanel.setBounds(0, 0, 416, 101);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 0);
		((GridBagLayout) (bottomPanel.getLayout())).setConstraints(textPanel,
				gbc);
		bottomPanel.add(textPanel);
		label7 = new java.awt.Label("Description:");
		label7.setBounds(10, 1, 80, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 10, 0, 0);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(label7, gbc);
		textPanel.add(label7);
		descText = new java.awt.TextField();
		descText.setBounds(95, 0, 310, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Weight 50 against 1 for the labels makes the text fields absorb nearly all horizontal
		// growth.
		gbc.weightx = 50.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 10);
		((GridBagLayout) (textPanel.getLayout()))
				.setConstraints(descText, gbc);
		textPanel.add(descText);
		label1 = new java.awt.Label("Hostname:");
		label1.setBounds(10, 27, 75, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 10, 0, 0);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(label1, gbc);
		textPanel.add(label1);
		hostText = new java.awt.TextField();
		hostText.setBounds(95, 26, 310, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 50.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 10);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(hostText, gbc);
		textPanel.add(hostText);
		label2 = new java.awt.Label("Username:");
		label2.setBounds(10, 53, 76, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 10, 0, 0);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(label2, gbc);
		textPanel.add(label2);
		userText = new java.awt.TextField();
		userText.setBounds(95, 52, 310, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 50.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 3, 10);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(userText, gbc);
		textPanel.add(userText);
		label3 = new java.awt.Label("Password:");
		label3.setBounds(10, 78, 73, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 10, 0, 0);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(label3, gbc);
		textPanel.add(label3);
		passwordText = new java.awt.TextField();
		passwordText.setEchoChar('*');
		passwordText.setBounds(95, 78, 310, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 50.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 0, 10);
		((GridBagLayout) (textPanel.getLayout())).setConstraints(passwordText,
				gbc);
		textPanel.add(passwordText);
		matchPanel = new Panel();
		matchPanel.setLayout(new BorderLayout(0, 0));
		matchPanel.setBounds(10, 106, 396, 23);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 10, 0, 10);
		((GridBagLayout) (bottomPanel.getLayout())).setConstraints(matchPanel,
				gbc);
		bottomPanel.add(matchPanel);
		matchNewCheckbox = new java.awt.Checkbox(
				"Include only processes matching usernames");
		matchNewCheckbox.setBounds(0, 0, 278, 23);
		matchPanel.add("West", matchNewCheckbox);
		matchNewText = new java.awt.TextField();
		matchNewText.setBounds(278, 0, 118, 23);
		matchPanel.add("Center", matchNewText);
		showPanel = new Panel();
		showPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		showPanel.setBounds(5, 129, 406, 33);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) (bottomPanel.getLayout())).setConstraints(showPanel,
				gbc);
		bottomPanel.add(showPanel);
		showNewCheckbox = new java.awt.Checkbox("Show new processes every         ");
		showNewCheckbox.setBounds(5, 5, 207, 23);
		showPanel.add(showNewCheckbox);
		showNewSpinner = new symantec.itools.awt.util.spinner.NumericSpinner();
		try {
			showNewSpinner.setCurrent(60);
		} catch (java.beans.PropertyVetoException e) {
		}
		showNewSpinner.setLayout(null);
		try {
			showNewSpinner.setMax(999);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			showNewSpinner.setEditable(true);
		} catch (java.beans.PropertyVetoException e) {
		}
		showNewSpinner.setBounds(217, 5, 60, 23);
		showPanel.add(showNewSpinner);
		label5 = new java.awt.Label("seconds");
		label5.setBounds(282, 5, 62, 23);
		showPanel.add(label5);
		updatePanel = new Panel();
		updatePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		updatePanel.setBounds(5, 162, 406, 33);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 5);
		((GridBagLayout) (bottomPanel.getLayout())).setConstraints(updatePanel,
				gbc);
		bottomPanel.add(updatePanel);
		updateEveryCheckbox = new java.awt.Checkbox("Update existing processes every");
		updateEveryCheckbox.setBounds(5, 5, 208, 23);
		updatePanel.add(updateEveryCheckbox);
		updateEverySpinner = new symantec.itools.awt.util.spinner.NumericSpinner();
		try {
			updateEverySpinner.setCurrent(1);
		} catch (java.beans.PropertyVetoException e) {
		}
		updateEverySpinner.setLayout(null);
		try {
			updateEverySpinner.setMax(999);
		} catch (java.beans.PropertyVetoException e) {
		}
		try {
			updateEverySpinner.setEditable(true);
		} catch (java.beans.PropertyVetoException e) {
		}
		updateEverySpinner.setBounds(218, 5, 60, 23);
		updatePanel.add(updateEverySpinner);
		label4 = new java.awt.Label("seconds");
		label4.setBounds(283, 5, 62, 23);
		updatePanel.add(label4);
		controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		// These bounds are only an initial hint; BorderLayout sizes the panel when the dialog is
		// laid out.
		controlPanel.setBounds(insets().left, insets().top + 526, 456, 10);
		add("South", controlPanel);
		setTitle("Show/Modify Hosts");
		// }}

		// {{REGISTER_LISTENERS
		SymWindow lWindow = new SymWindow(this);
		this.addWindowListener(lWindow);
		SymComponent lComponent = new SymComponent();
		this.addComponentListener(lComponent);
		SymAction lAction = new SymAction();
		hostList.addActionListener(lAction);
		SymItem lItem = new SymItem();
		hostList.addItemListener(lItem);
		matchNewCheckbox.addItemListener(lItem);
		showNewCheckbox.addItemListener(lItem);
		updateEveryCheckbox.addItemListener(lItem);
		SymText lText = new SymText();
		descText.addTextListener(lText);
		hostText.addTextListener(lText);
		userText.addTextListener(lText);
		SymFocus lFocus = new SymFocus();
		descText.addFocusListener(lFocus);
		hostText.addFocusListener(lFocus);
		userText.addFocusListener(lFocus);

		// }}

		pview = (Pview) parent;
		// The second label belongs to ADD_BUTTON, whose text is switched between Add and Modify
		// later.
		String[] controlLabels = { "OK", "Modify", "Clear", "Cancel", "Help" };
		control_buttons = new MultiButton(this, controlLabels, "East", 1);
		controlPanel.add(control_buttons);

		if (Pview.isInCockpit()) {
			String[] listLabels = { "Connect", "Disconnect", "Accounts..." };
			// MultiButton_Clicked handles these buttons as keys 6, 7 and 8, and in cockpit mode
			// only the password field stays editable.
			list_buttons = new MultiButton(this, listLabels, "North", 6);
			descText.setEditable(false);
			hostText.setEditable(false);
			userText.setEditable(false);
			passwordText.requestFocus();
		} else {
			String[] listLabels = { "Connect", "Disconnect", "Delete" };
			list_buttons = new MultiButton(this, listLabels, "North", 6);
			descText.requestFocus();
		}
		listPanel.add(list_buttons);
		// Keeps the AWT Button behind the Modify entry so its label can be set directly to Add or
		// Modify.
		addButton = (Button) control_buttons.getButton(ADD_BUTTON)
				.getComponent(0);
		if (!OS.isWindows()) {
			Color bg_color = SystemColor.text;
			hostList.setBackground(bg_color);
		}
	}

	public HostsDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * initDialog runs only when the dialog is not already on screen, so calling show on a visible
	 * dialog keeps unsaved edits instead of reloading preferences.
	 */
	public void show() {
		if (isShowing() == false) {
			initDialog();
			control_buttons.setDefaultButton(OK_BUTTON);
		}
		super.show();

		// make sure the selected item is visible
		int n = hostList.getSelectedIndex();
		if (n != -1)
			hostList.makeVisible(n);
	}

	/**
	 * Reloads the "Hosts" preferences, fills the list with the first row selected and resets all
	 * change flags, so earlier unsaved state is dropped. windowResized starts true, so any later
	 * resize counts, while windowMoved starts false so the first move does not.
	 */
	void initDialog() {
		config = pview.getPreferences("Hosts");
		String[] hosts = config.getStrings("Hosts.list");
		initList(hosts, 0);
		list_buttons.setDefaultButton(0);
		hostsChanged = false;
		hostsRemoved = false;
		configChanged = false;
		windowMoved = false;
		windowResized = true;
		int width = config.getInteger("Hosts.width");
		// A stored width of 0 means no geometry was saved, so the dialog is placed by
		// MiscUtils.locateDialog instead.
		if (width != 0) {
			setBounds(config.getInteger("Hosts.x"),
					config.getInteger("Hosts.y"), width,
					config.getInteger("Hosts.height"));
			if (OS.isWindows())
				windowMoved = true;
		} else {
			MiscUtils.locateDialog(this);
			windowResized = true;
		}
		// Taken after positioning so SymComponent compares later events against the restored or
		// located bounds.
		rect = getBounds();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Keys 1 to 5 come from the control row and 6 to 8 from the list row; any other key does
	 * nothing.
	 */
	public void MultiButton_Clicked(int multikey) {
		switch (multikey) {
		case OK_BUTTON:
			okButton_Clicked(multikey);
			break;
		case ADD_BUTTON:
			addButton_Clicked(multikey);
			break;
		case CLEAR_BUTTON:
			clearButton_Clicked(multikey);
			break;
		case CANCEL_BUTTON:
			cancelButton_Clicked(multikey);
			break;
		case HELP_BUTTON:
			Pview.getGPAHelp().helpOn(pv_Define_Hosts);
			break;
		case 6:
			connectButton_Clicked(multikey);
			break;
		case 7:
			disconnectButton_Clicked(multikey);
			break;
		case 8:
			// in cockpit mode the third list button opens the accounts dialog
			if (!Pview.isInCockpit())
				deleteButton_Clicked(multikey);
			else
				accountsButton_Clicked(multikey);
			break;
		}
	}

	/**
	 * Sends an exit to the server and removes it from Pview's server list when one matches the
	 * description, but the row is marked disconnected and the buttons reset even when none
	 * matched.
	 */
	void disconnectButton_Clicked(int multikey) {
		String description = hostList.getSelectedItem();
		if (description == null)
			return;

		// look for it in ServerList
		ServerData host = pview
				.findServer(getDesc(description));
		if (host != null) {
			// initiate shutdown on disconnect
			pview.setInfoStatus("", Cursor.DEFAULT_CURSOR);
			pview.sendExit(host.hostname, host.username);
			pview.removeServer(host);
		}

		int n = hostList.getSelectedIndex();
		// replaceItem changes the row text, and selecting it again keeps the same row chosen.
		hostList.replaceItem(DISCONNECTED + getDesc(description), n);
		hostList.select(n);
		list_buttons.setButtonState(CONNECT_BUTTON, true);
		list_buttons.setButtonState(DISCONNECT_BUTTON, false);
		list_buttons.setButtonState(DELETE_BUTTON, true);
		control_buttons.setButtonState(ADD_BUTTON, true);
	}

	/**
	 * Key 6 makes connectButton_Clicked store the form first; passing 6 to okButton_Clicked skips
	 * its store-and-connect step, so it only hides the dialog and saves preferences.
	 */
	void hostList_DblClicked(java.awt.event.ActionEvent event) {
		connectButton_Clicked(6);
		okButton_Clicked(6);
	}

	/**
	 * Requires non-blank description, hostname and username after trimming; password and the other
	 * settings may be empty.
	 */
	boolean isComplete() {
		String description = descText.getText().trim();
		if (description.length() == 0)
			return false;
		String hostname = hostText.getText().trim();
		if (hostname.length() == 0)
			return false;
		String username = userText.getText().trim();
		if (username.length() == 0)
			return false;

		return true;
	}

	/**
	 * Writes the form into "Hosts.item.<key>.*" and returns true only when a new description is
	 * inserted into Hosts.list. It returns false for an incomplete form, when nothing changed, or
	 * when the description was already listed, in which case the fields are still saved.
	 */
	boolean addButton_Clicked(int multikey) {
		if (isComplete() == false)
			return false;

		String description = descText.getText().trim();
		// The key comes from the form text, so "build server" is stored under
		// "Hosts.item.build_server.*".
		String key = getKey(description);

		boolean isChanged = false;
		// A missing address key marks a new entry, so it is stored even if every updateProperty
		// call below returns false.
		if (!config.isPresent("Hosts.item." + key + ".address"))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".address", hostText
				.getText().trim()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".username", userText
				.getText().trim()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".password",
				passwordText.getText().trim()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".include",
				matchNewCheckbox.getState()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".includeProcs",
				matchNewText.getText().trim()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".new", showNewCheckbox
				.getState()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".newSecs",
				showNewSpinner.getEntryFieldText().trim()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".update",
				updateEveryCheckbox.getState()))
			isChanged = true;

		if (config.updateProperty("Hosts.item." + key + ".updateSecs",
				updateEverySpinner.getEntryFieldText().trim()))
			isChanged = true;

		if (isChanged == false)
			return false;

		// Flags this entry so okButton_Clicked resends its settings to the host if it is
		// connected.
		config.setBoolean("Hosts.item." + key + ".isChanged", true);
		configChanged = true;
		hostsChanged = true;

		try {
			// The spinners are reloaded from the stored integers so they show the value as read
			// back from the saved entry field text.
			showNewSpinner.setCurrent(config.getInteger("Hosts.item." + key
					+ ".newSecs"));
			updateEverySpinner.setCurrent(config.getInteger("Hosts.item." + key
					+ ".updateSecs"));
		} catch (java.beans.PropertyVetoException e) {
			;
		}

		// existing entries keep their place in the list
		int count = 0;
		String[] hosts = config.getStrings("Hosts.list");
		// A null list (no hosts yet) leaves count at 0, so the new list holds only this entry at
		// index 0.
		if (hosts != null) {
			count = hosts.length;
			for (int i = 0; i < count; i++) {
				if (description.equals(hosts[i]))
					return false;
			}
		}

		// insert the new entry in sorted order
		String[] new_hosts = new String[count + 1];
		int j = 0;
		int index = 0;
		for (int i = 0; i < count; i++) {
			if (description != null && description.compareTo(hosts[i]) < 0) {
				index = j;
				new_hosts[j++] = description;
				description = null;
			}
			new_hosts[j++] = hosts[i];
		}
		if (j < new_hosts.length) {
			index = j;
			new_hosts[j] = description;
		}

		config.setString("Hosts.list", new_hosts);
		// initList rebuilds the rows and selects the new entry, calling hostList_ListSelect with
		// null so the form reloads without being stored again.
		initList(new_hosts, index);
		list_buttons.setButtonState(CONNECT_BUTTON, true);
		list_buttons.setButtonState(DELETE_BUTTON, true);
		// The entry now exists, so the button edits it from here on.
		addButton.setLabel("Modify");
		control_buttons.setDefaultButton(OK_BUTTON);
		return true;
	}

	/**
	 * Resets the form to defaults: the current OS user as username and match text, matching off,
	 * and both periodic options on at 60 and 1 seconds. With clear_all false in cockpit mode the
	 * read-only identity fields keep their text and only the rest is reset.
	 */
	void initNewDetails(boolean clear_all) {
		String username = System.getProperty("user.name");
		if (Pview.isInCockpit() && clear_all == false) {
			passwordText.requestFocus();
		} else {
			descText.setText("");
			hostText.setText("");
			userText.setText(username);
			descText.requestFocus();
		}
		passwordText.setText("");
		matchNewCheckbox.setState(false);
		matchNewText.setText(username);
		showNewCheckbox.setState(true);
		updateEveryCheckbox.setState(true);
		try {
			// placeholder values set before the real ones
			showNewSpinner.setCurrent(97);
			updateEverySpinner.setCurrent(98);
		} catch (java.beans.PropertyVetoException e) {
			;
		}

		try {
			showNewSpinner.setCurrent(60);
			updateEverySpinner.setCurrent(1);
		} catch (java.beans.PropertyVetoException e) {
			;
		}

		setSelectionState(matchNewCheckbox);
		setSelectionState(showNewCheckbox);
		setSelectionState(updateEveryCheckbox);

		// don't clear the list selection if in cockpit mode
		if (!Pview.isInCockpit()) {
			// Add and all list buttons stay disabled until descText_KeyRelease finds the form
			// complete and enables Add again.
			hostList.deselect(hostList.getSelectedIndex());
			addButton.setLabel("Add");
			control_buttons.setButtonState(ADD_BUTTON, false);
			list_buttons.setButtonState(CONNECT_BUTTON, false);
			list_buttons.setButtonState(DISCONNECT_BUTTON, false);
			list_buttons.setButtonState(DELETE_BUTTON, false);
		}
	}

	/**
	 * Clears and refills the list, skipping blank entries left by deleteButton_Clicked and
	 * prefixing each row according to isConnected. In cockpit mode a row equal to the client's
	 * account alias overrides index so that account is preselected; an IOException or a null alias
	 * matches nothing.
	 */
	void initList(String[] hosts, int index) {
		int count = hostList.getItemCount();
		if (count > 0)
			hostList.removeAll();

		if (hosts != null) {
			String account_alias = "";
			if (!Pview.isInCockpit())
				account_alias = "";
			else
				try {
					account_alias = Pview.client_adapter.getAccountAlias();
					if (account_alias == null)
						account_alias = "";
				} catch (java.io.IOException e) {
					account_alias = "";
				}

			for (int i = 0; i < hosts.length; i++) {
				String description = hosts[i].trim();
				if (description.length() == 0)
					continue;
				if (description.equals(account_alias.trim()))
					index = i;
				if (isConnected(description))
					description = CONNECTED + hosts[i];
				else
					description = DISCONNECTED + hosts[i];

				hostList.add(description);
			}
			// The null event tells hostList_ListSelect not to store the form first, since the form
			// may still hold another entry's data.
			hostList.select(index);
			hostList_ListSelect(null);
		} else {
			// With no list at all the form is reset to new-entry defaults.
			initNewDetails(true);
		}
	}

	/**
	 * Examples: " + web 1" becomes "web 1" by removing the prefix, "    web 1" becomes "web 1" by
	 * trim, and a plain description is only trimmed.
	 */
	String getDesc(String description) {
		String desc;

		if (description.startsWith(CONNECTED))
			desc = description.substring(CONNECTED.length());
		else
			desc = new String(description);

		return desc.trim();
	}

	/**
	 * Example: "web 1" gives "web_1", the middle part of every per-host preference key.
	 */
	String getKey(String description) {
		return getDesc(description).replace(' ', '_');
	}

	/**
	 * Returns true only when Pview knows the server and its isConnected flag is set; an unknown
	 * host counts as disconnected.
	 */
	boolean isConnected(String description) {
		ServerData host = pview.findServer(description);

		if ((host != null) && (host.isConnected == true))
			return true;

		return false;
	}

	/**
	 * Passing false keeps the fixed identity fields in cockpit mode.
	 */
	void clearButton_Clicked(int multikey) {
		initNewDetails(false);
	}

	/**
	 * Removes every stored field of the selected entry and blanks its Hosts.list slot instead of
	 * shrinking the array; initList skips the blank, and hostsRemoved records the deletion.
	 */
	void deleteButton_Clicked(int multikey) {
		String description = hostList.getSelectedItem();
		if (description == null)
			return;
		String key = getKey(description);
		config.remove("Hosts.item." + key + ".address");
		config.remove("Hosts.item." + key + ".username");
		config.remove("Hosts.item." + key + ".password");
		config.remove("Hosts.item." + key + ".include");
		config.remove("Hosts.item." + key + ".includeProcs");
		config.remove("Hosts.item." + key + ".new");
		config.remove("Hosts.item." + key + ".newSecs");
		config.remove("Hosts.item." + key + ".update");
		config.remove("Hosts.item." + key + ".updateSecs");
		config.remove("Hosts.item." + key + ".isChanged");
		hostsRemoved = true;

		String[] hosts = config.getStrings("Hosts.list");
		if (hosts != null) {
			description = getDesc(description);
			for (int i = 0; i < hosts.length; i++)
				if (description.equals(hosts[i])) {
					hosts[i] = new String("");
					break;
				}
		}

		config.setString("Hosts.list", hosts);

		int n = hostList.getSelectedIndex();
		int count = hostList.getItemCount();

		// If it was the only row, the list is emptied and the form reset for a new entry.
		if (count == 1) {
			hostList.removeAll();

			initNewDetails(true);
		} else {
			hostList.remove(n);
			// Example: with 3 rows and the last (n = 2) deleted, n becomes 1, the new last row;
			// otherwise the row that moved up into position n is selected.
			if (n == (count - 1))
				n--; // stay on end of list
			hostList.select(n);
			// The null event keeps the deleted entry's form from being stored back into config.
			hostList_ListSelect(null);
		}

		configChanged = true;
	}

	/**
	 * Only when the profile dialog returns true is the list rebuilt from the current Hosts.list
	 * and everything marked for saving.
	 */
	void accountsButton_Clicked(int multikey) {
		if (pview.doProfileDialog(config) == true) {
			int count = hostList.getItemCount();
			if (count > 0)
				hostList.removeAll();
			String[] hosts = config.getStrings("Hosts.list");
			initList(hosts, 0);
			hostsChanged = true;
			configChanged = true;
		}
	}

	/**
	 * Only key 6 (Connect button or double-click) stores the form first; OK passes 1 after it has
	 * already stored. The password is read from the stored entry rather than the field, so pending
	 * edits must be stored before it is read.
	 */
	void connectButton_Clicked(int multikey) {
		String description = hostList.getSelectedItem();
		if (description == null)
			return;
		if (multikey == 6)
			addButton_Clicked(multikey);
		String key = getKey(description);
		String password = config.getString("Hosts.item." + key
				+ ".password");
		pview.connectToServer(getDesc(description), password, config);

		int n = hostList.getSelectedIndex();
		// The row is marked connected right after the request, regardless of what connectToServer
		// does.
		hostList.replaceItem(CONNECTED + getDesc(description), n);
		hostList.select(n);
		list_buttons.setButtonState(CONNECT_BUTTON, true);
		list_buttons.setButtonState(DISCONNECT_BUTTON, true);
		list_buttons.setButtonState(DELETE_BUTTON, true);
		control_buttons.setButtonState(ADD_BUTTON, true);
	}

	/**
	 * Loads the selected entry's stored fields into the form and sets the button states from its
	 * connection. On a user selection the form still shows the previous entry, so it is saved
	 * before the fields are overwritten; initList and deleteButton_Clicked pass null to skip that
	 * step.
	 */
	void hostList_ListSelect(java.awt.event.ItemEvent event) {
		String description = hostList.getSelectedItem();
		if (description == null)
			return;
		if (event != null)
			// store pending edits of the previous selection
			addButton_Clicked(ADD_BUTTON);

		String key = getKey(description);
		descText.setText(getDesc(description));
		hostText.setText(config.getString("Hosts.item." + key
				+ ".address"));
		userText.setText(config.getString("Hosts.item." + key
				+ ".username"));
		String password = config.getString("Hosts.item." + key
				+ ".password");
		// A stored password equal to Pview.passwordMask is never displayed: the field is blanked
		// unless, in cockpit mode, this entry is the client's current account, in which case the
		// real password is fetched from client_adapter. Focus then moves to the password field.
		if (password.equals(Pview.passwordMask)) {
			String account = "";
			password = "";

			if (Pview.isInCockpit()) {
				try {
					account = Pview.client_adapter.getAccountAlias();
					account = (account == null) ? "" : account.trim();
				} catch (java.io.IOException e) {
					account = "";
				}

				if (account.length() == 0 || !account.equals(getDesc(description)))
					password = "";
				else
					try {
						password = Pview.client_adapter.getAccountPassword();
					} catch (java.io.IOException e) {
						password = "";
					}
			}

			passwordText.setText(password);
			passwordText.requestFocus();
		} else {
			passwordText.setText(password);
			control_buttons.setDefaultButton(OK_BUTTON);
		}
		matchNewCheckbox.setState(config.getBoolean("Hosts.item." + key
				+ ".include"));
		matchNewText.setText(config.getString("Hosts.item." + key
				+ ".includeProcs"));
		showNewCheckbox.setState(config.getBoolean("Hosts.item." + key + ".new"));
		updateEveryCheckbox.setState(config.getBoolean("Hosts.item." + key
				+ ".update"));

		try {
			// placeholder values set before the real ones
			showNewSpinner.setCurrent(97);
			updateEverySpinner.setCurrent(98);
		} catch (java.beans.PropertyVetoException e) {
			;
		}
		try {

			showNewSpinner.setCurrent(config.getInteger("Hosts.item." + key
					+ ".newSecs"));
			updateEverySpinner.setCurrent(config.getInteger("Hosts.item." + key
					+ ".updateSecs"));
		} catch (java.beans.PropertyVetoException e) {
			;
		}

		setSelectionState(matchNewCheckbox);
		setSelectionState(showNewCheckbox);
		setSelectionState(updateEveryCheckbox);
		// Connect stays enabled either way; Disconnect is enabled only for a connected host.
		if (isConnected(descText.getText().trim())) {
			list_buttons.setButtonState(CONNECT_BUTTON, true);
			list_buttons.setButtonState(DISCONNECT_BUTTON, true);
		} else {
			list_buttons.setButtonState(CONNECT_BUTTON, true);
			list_buttons.setButtonState(DISCONNECT_BUTTON, false);
		}
		list_buttons.setButtonState(DELETE_BUTTON, true);
		control_buttons.setButtonState(ADD_BUTTON, true);
		// In cockpit mode the Add/Modify label is left unchanged.
		if (!Pview.isInCockpit())
			addButton.setLabel("Modify");
	}

	/**
	 * Runs on every text change of description, host or user: Add/Modify is enabled only when
	 * isComplete holds, and labelled Modify when an entry for the key exists, e.g. "web 1" checks
	 * "Hosts.item.web_1.address".
	 */
	void descText_KeyRelease() {
		boolean enabled = isComplete();

		String description = descText.getText().trim();
		if (description.length() == 0) {
			addButton.setLabel("Add");
		} else {
			String key = description.replace(' ', '_');
			if (config.isPresent("Hosts.item." + key + ".address"))
				addButton.setLabel("Modify");
			else
				addButton.setLabel("Add");
		}

		control_buttons.setButtonState(ADD_BUTTON, enabled);
	}

	/**
	 * Enables only the field paired with the checkbox; any other checkbox is ignored.
	 */
	void setSelectionState(java.awt.Checkbox checkbox) {
		boolean enabled = checkbox.getState();
		if (checkbox == matchNewCheckbox)
			matchNewText.setEnabled(enabled);
		else if (checkbox == showNewCheckbox)
			showNewSpinner.setEnabled(enabled);
		else if (checkbox == updateEveryCheckbox)
			updateEverySpinner.setEnabled(enabled);
	}

	/**
	 * When split and the key is 9, the details panel is removed and the window shrinks by its
	 * height; when not split it is added back and the window grows by its height plus 5. Clearing
	 * windowResized while nothing else is pending keeps the resize this causes from marking the
	 * config changed, since componentResized copies that false value.
	 */
	void detailsButton_Clicked(int multikey) {
		Dimension thisDim = getSize();
		Dimension splitterDim = bottomPanel.getSize();

		if (split) {
			if (multikey == 9) {
				borderPanel1.remove(bottomPanel);
				thisDim.height -= splitterDim.height;

				if (!configChanged)
					windowResized = false;
				setSize(thisDim);

				split = false;
			}
		} else {
			borderPanel1.add(bottomPanel);
			thisDim.height += (splitterDim.height + 5);

			if (!configChanged)
				windowResized = false;
			setSize(thisDim);
		}
		validate();
	}

	/**
	 * Hides the dialog without calling setPreferences or saving the window bounds.
	 */
	void cancelButton_Clicked(int multikey) {
		setVisible(false);
	}

	/**
	 * With OK the form is stored first and a newly added host is connected; the dialog is then
	 * hidden, and only if configChanged is set are the bounds saved, changed hosts notified and
	 * config handed back to Pview.
	 */
	void okButton_Clicked(int multikey) {

		if (multikey == OK_BUTTON) {
			// store pending changes and connect to a newly added host
			if (addButton_Clicked(multikey)) {
				connectButton_Clicked(multikey);
			}
		}
		setVisible(false);

		rect = getBounds();
		Dimension splitterDim = bottomPanel.getSize();

		if (configChanged) {
			config.setInteger("Hosts.x", rect.x);
			config.setInteger("Hosts.y", rect.y);
			config.setInteger("Hosts.width", rect.width);
			// When split, the details panel height is subtracted so the stored height leaves it
			// out.
			if (split)
				config.setInteger("Hosts.height", (rect.height
						- splitterDim.height));
			else
				config.setInteger("Hosts.height", rect.height);

			if (hostsChanged) {
				String description;
				String[] current_hosts = config.getStrings("Hosts.list");
				// Only hosts that are connected and flagged isChanged get their settings pushed,
				// using the same space-to-underscore key as the stored entries.
				for (int i = 0; i < current_hosts.length; i++) {
					description = current_hosts[i].trim();
					String key = description.replace(' ', '_');
					if (isConnected(description)
							&& config.getBoolean("Hosts.item." + key
									+ ".isChanged"))
						pview.sendClientInfo(description, config);
				}
				hostsChanged = false;
			}

			pview.setPreferences("Hosts", config);
			configChanged = false;
		}
	}

	/**
	 * Keys the control row reports to MultiButton_Clicked and that control_buttons.setButtonState
	 * and getButton take.
	 */
	final int OK_BUTTON = 1;
	final int ADD_BUTTON = 2;
	final int CLEAR_BUTTON = 3;
	final int CANCEL_BUTTON = 4;
	final int HELP_BUTTON = 5;
	/**
	 * Number of control buttons, the same value as HELP_BUTTON.
	 */
	final int CONTROL_BUTTONS = 5;
	/**
	 * Holds Connect, Disconnect, and either Delete or Accounts... depending on cockpit mode.
	 */
	MultiButton list_buttons;
	/**
	 * Positions passed to list_buttons.setButtonState; the same buttons arrive in
	 * MultiButton_Clicked as keys 6, 7 and 8.
	 */
	final int CONNECT_BUTTON = 1;
	final int DISCONNECT_BUTTON = 2;
	final int DELETE_BUTTON = 3;
}
