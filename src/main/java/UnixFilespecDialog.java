/*
 * Browses a server's directories to pick a file. sendRequest writes a LIST_REQUEST carrying a path
 * and the filter text. Pview passes each reply packet to loadFileSelection, which only updates the
 * directory, dirs and files fields. displayLists then copies those vectors into the two lists.
 * Double-clicking a directory requests it, and picking a file puts its full path into the
 * selection. OK hides the dialog and passes the trimmed selection to the parent frame, which
 * serves as the unixFileCallback.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Chooses a file on the server. The LIST_REQUEST asks for a directory and filter; the replies
 * DIR_LIST (subdirectories or an error code) and FILE_LIST (files) come back through Pview.
 */
class UnixFilespecDialog extends Dialog implements PviewDef, multiButtonCallback {
	TextField filterText;
	List dirList;
	List fileList;
	TextField selectionText;
	Panel topPanel;
	Panel controlPanel;
	MultiButton control_buttons;

	unixFileCallback callback;
	DataOutputStream out;
	String directory;
	Vector dirs = new Vector();
	Vector files = new Vector();

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			// An AWT List fires this on a double-click or Enter, so the chosen directory is
			// requested with the current filter.
			if (object == dirList)
				sendRequest(getPath(dirList.getSelectedItem()));
			else if (object == fileList || object == selectionText)
				MultiButton_Clicked(OK_BUTTON);
			else if (object == filterText)
				MultiButton_Clicked(FILTER_BUTTON);
		}
	}

	class SymItem implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent event) {
			// A single click selects a file; its path is built from the directory last listed.
			String item = fileList.getSelectedItem();
			if (item != null)
				selectionText.setText(getPath(item));
		}
	}

	public UnixFilespecDialog(Frame parent, String title, boolean modal, String directory,
			DataOutputStream out) {
		super(parent, title, modal);
		// The parent frame must implement unixFileCallback, or this cast throws.
		callback = (unixFileCallback) parent;
		this.out = out;
		// null becomes empty, which loadFileSelection sends as a request for the server's home.
		this.directory = (directory == null) ? "" : directory;
		setLayout(new BorderLayout(0, 0));
		setSize(insets().left + insets().right + 460, insets().top + insets().bottom + 400);

		topPanel = new Panel();
		topPanel.setLayout(new GridBagLayout());
		add("Center", topPanel);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 10, 2, 10);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		addComponent(new Label("Filter:"), gbc, 0, 0);
		filterText = new TextField();
		addComponent(filterText, gbc, 0, 1);
		gbc.gridwidth = 1;
		addComponent(new Label("Directories:"), gbc, 0, 2);
		addComponent(new Label("Files:"), gbc, 1, 2);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		dirList = new List(0, false);
		addComponent(dirList, gbc, 0, 3);
		fileList = new List(0, false);
		addComponent(fileList, gbc, 1, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		addComponent(new Label("Selection:"), gbc, 0, 4);
		selectionText = new TextField();
		addComponent(selectionText, gbc, 0, 5);

		controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		add("South", controlPanel);
		String[] controlLabels = { "OK", "Filter", "Cancel" };
		control_buttons = new MultiButton(this, controlLabels, "East", OK_BUTTON);
		controlPanel.add(control_buttons);

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				// Closing only hides the dialog, so the listed directory and both lists stay for
				// the next show.
				setVisible(false);
			}
		});
		SymAction lAction = new SymAction();
		dirList.addActionListener(lAction);
		fileList.addActionListener(lAction);
		filterText.addActionListener(lAction);
		selectionText.addActionListener(lAction);
		fileList.addItemListener(new SymItem());
	}

	void addComponent(Component component, GridBagConstraints gbc, int x, int y) {
		gbc.gridx = x;
		gbc.gridy = y;
		((GridBagLayout) topPanel.getLayout()).setConstraints(component, gbc);
		topPanel.add(component);
	}

	public void show() {
		if (!isShowing()) {
			MiscUtils.locateDialog(this);
			control_buttons.setDefaultButton(OK_BUTTON);
		}
		super.show();
	}

	public String getFilterSpec() {
		return filterText.getText().trim();
	}

	public void setFilterSpec(String filter) {
		filterText.setText(filter);
	}

	String getPath(String name) {
		// Joins with exactly one slash: /home/a and x give /home/a/x, and / and x give /x.
		return directory.endsWith("/") ? directory + name : directory + "/" + name;
	}

	/**
	 * Asks for the current directory (empty: the server's home) with the filter.
	 */
	public void loadFileSelection() {
		sendRequest(directory);
	}

	void sendRequest(String path) {
		WritePacket packet = new WritePacket(LIST_REQUEST);
		packet.addString(PATH_FIELD, path);
		packet.addString(STRING_VALUE, getFilterSpec());
		try {
			packet.send(out);
		} catch (IOException e) {
			// a lost connection is reported by the listener
		}
	}

	/**
	 * A DIR_LIST reply names the directory listed and its subdirectories, or carries an error code;
	 * a FILE_LIST reply lists the files.
	 */
	public void loadFileSelection(ReadPacket read_packet) {
		PinfoData msg = new PinfoData(read_packet);
		Vector names = new Vector();
		String path = "";
		int error = 0;
		// Reads fields until UNKNOWN. A later PATH_FIELD or INTEGER_VALUE replaces an earlier one,
		// and names keep their order.
		for (byte type = msg.getType(); type != UNKNOWN; type = msg.getType()) {
			if (type == PATH_FIELD)
				path = msg.getString();
			else if (type == STRING_VALUE)
				names.addElement(msg.getString());
			else if (type == INTEGER_VALUE)
				error = msg.getInteger().intValue();
			else
				msg.skipField();
		}
		// A FILE_LIST reply replaces only the files and keeps the directory and subdirectories
		// already listed.
		if (msg.type == FILE_LIST) {
			files = names;
		} else if (error != 0) {
			// On an error the directory and both vectors stay as they were; the int code widens to
			// show's long.
			ErrorDialog.show(path, error);
		} else {
			directory = path;
			dirs = names;
			// The files are cleared because they belonged to the previous directory.
			files = new Vector();
			// getPath("") gives the directory with a trailing slash, e.g. /home/a/.
			selectionText.setText(getPath(""));
		}
	}

	public void displayLists() {
		// Must be called after loadFileSelection(ReadPacket), which does not touch the lists on
		// screen.
		fillList(dirList, dirs);
		fillList(fileList, files);
	}

	void fillList(List list, Vector names) {
		list.removeAll();
		for (int i = 0; i < names.size(); i++)
			list.add((String) names.elementAt(i));
	}

	public void MultiButton_Clicked(int multikey) {
		switch (multikey) {
		case OK_BUTTON:
			// The selection is passed trimmed, whether it was typed or filled in from a click; an
			// empty selection is passed too.
			setVisible(false);
			callback.fileSelectedCallback(selectionText.getText().trim());
			break;
		case FILTER_BUTTON:
			// Re-requests the current directory with the filter as it is now typed.
			loadFileSelection();
			break;
		case CANCEL_BUTTON:
			setVisible(false);
			break;
		}
	}

	/**
	 * These must follow the label order from first key OK_BUTTON: OK is 1, Filter 2 and Cancel 3.
	 */
	final int OK_BUTTON = 1;
	final int FILTER_BUTTON = 2;
	final int CANCEL_BUTTON = 3;
}
