/*
 * Shows a dialog that asks for the password for a host connection or for a monitored process, with
 * the host and user shown read-only. A caller first stores the context through setPasswordInfo and
 * then calls show, which copies that context into the fields and clears the password. OK, or Enter
 * in the password field, sends the trimmed password to the parent Pview. If pid is non-zero it
 * goes to sendMonitor. Otherwise it is saved in the preferences and connectToServer is called.
 * Cancel, or closing the window, tells Pview the attempt was dropped instead.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements multiButtonCallback so the MultiButton built in the constructor can report clicks
 * through MultiButton_Clicked.
 */
public class PasswordDialog extends Dialog implements multiButtonCallback {
  Panel topPanel;
  Panel panel1;
  Panel labelPanel;
  Label label1;
  Panel textPanel;
  Label label4;
  TextField hostText;
  Label label5;
  TextField userText;
  Label label6;
  TextField passwordText;
  Panel controlPanel;

  /**
   * Set by casting the parent frame in the constructor, and every result of the dialog is reported
   * back through it.
   */
  Pview pview;
  /**
   * Written to only on the OK path when pid is 0.
   */
  Preferences config;
  Rectangle rect;
  /**
   * Turned into the preferences key on OK, so it must be non-null when pid is 0, or replace throws
   * a NullPointerException.
   */
  String description;
  String hostname;
  String username;
  /**
   * Non-zero selects the process-monitor path on OK and Cancel, and zero selects the connect path.
   */
  int pid;
  MultiButton control_buttons;

  /**
   * Builds the whole component tree. Sizes given through setBounds are replaced when the
   * BorderLayout and GridBagLayout managers lay out their children, so weights, fills and insets
   * decide the final look.
   */
  public PasswordDialog(Frame parent,
			boolean modal) {
    super(parent, modal);
    setLayout(new BorderLayout(10, 10));
    setVisible(false);
    setSize(insets().left + insets().right + 301,
	    insets().top + insets().bottom + 264);

    topPanel = new Panel();
    GridBagLayout gridBagLayout = new GridBagLayout();
    topPanel.setLayout(gridBagLayout);
    topPanel.setBounds(insets().left, insets().top, 276, 214);
    add("Center", topPanel);

    panel1 = new Panel();
    // With no layout manager, the icon canvas added later keeps the exact bounds set for it.
    panel1.setLayout(null);
    panel1.setBounds(0, 21, 50, 55);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)topPanel.getLayout()).setConstraints(panel1, gbc);
    topPanel.add(panel1);

    labelPanel = new Panel();
    labelPanel.setLayout(new BorderLayout(0, 0));
    labelPanel.setBounds(51, 37, 215, 23);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 10);
    ((GridBagLayout)topPanel.getLayout()).setConstraints(labelPanel, gbc);
    topPanel.add(labelPanel);

    label1 = new Label("Enter a password for this connection", Label.CENTER);
    label1.setBounds(0,0,214,23);
    labelPanel.add("West", label1);

    textPanel = new Panel();
    gridBagLayout = new GridBagLayout();
    textPanel.setLayout(gridBagLayout);
    textPanel.setBounds(51, 118, 225, 75);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)topPanel.getLayout()).setConstraints(textPanel, gbc);
    topPanel.add(textPanel);

    label4 = new Label("Hostname:");
    label4.setBounds(10, 1, 75, 23);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(label4, gbc);
    textPanel.add(label4);

    hostText = new TextField();
    // The host and user fields are read-only, and SymFocus moves any lasting focus on them to the
    // password field.
    hostText.setEditable(false);
    hostText.setBounds(88, 0, 126, 23);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 50.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 3, 10);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(hostText, gbc);
    textPanel.add(hostText);

    label5 = new Label("Username:");
    label5.setBounds(10, 27, 76, 12);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(label5, gbc);
    textPanel.add(label5);

    userText = new TextField();
    userText.setEditable(false);
    userText.setBounds(88, 26, 126, 23);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 50.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 3, 10);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(userText, gbc);
    textPanel.add(userText);

    label6 = new Label("Password:");
    label6.setBounds(10, 52, 73, 16);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(label6, gbc);
    textPanel.add(label6);

    passwordText = new TextField(8);
    // Masks typed characters, while getText still returns the real text.
    passwordText.setEchoChar('*');
    passwordText.setBounds(88, 52, 126, 23);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 50.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 0, 0, 10);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(passwordText, gbc);
    textPanel.add(passwordText);

    controlPanel = new Panel();
    controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 20));
    controlPanel.setBounds(insets().left, insets().top + 224, 276, 40);
    add("South", controlPanel);

    setTitle("Password Required");
    SymWindow lWindow = new SymWindow(this);
    addWindowListener(lWindow);
    SymAction lAction = new SymAction();
    passwordText.addActionListener(lAction);
    SymFocus lFocus = new SymFocus();
    hostText.addFocusListener(lFocus);
    userText.addFocusListener(lFocus);

    // Throws ClassCastException if the parent frame is not a Pview.
    pview = (Pview)parent;
    String[] labels = {"OK", "Cancel"};
    // MultiButton_Clicked expects key 1 for OK and 2 for Cancel, matching OK_BUTTON and
    // CANCEL_BUTTON.
    control_buttons = new MultiButton(this, labels);
    controlPanel.add(control_buttons);

    try {
      // If the URL is malformed the exception is swallowed, and the dialog shows with no icon.
      URL image_URL = new URL(new StringBuffer("file:///").append
                              (Pview.pviewImagesPath).append(File.separator).
                              append("iconquestion.gif").toString());
      Image questionMark = getToolkit().getImage(image_URL);
      IconCanvas canvas1 = new IconCanvas(questionMark);
      canvas1.setBounds(10, 15, 40, 40);
      // Index 0 puts the canvas first in panel1's child list.
      panel1.add(canvas1, 0);
    } catch (MalformedURLException e) {
    }

    passwordText.requestFocus();
  }

  public PasswordDialog(Frame parent) {
    this(parent, false);
  }

  public PasswordDialog(Frame parent, String str, boolean modal) {
    this(parent, modal);
    label1.setText(str);
  }

  /**
   * Fields are reset only when the dialog is not already on screen, so calling show again while it
   * is visible keeps what the user has typed.
   */
  public void show() {
    if (!isShowing()) {
      // position the dialog and reset its fields
      MiscUtils.locateDialog(this);
      hostText.setText(hostname);
      userText.setText(username);
      // Clears any password left from an earlier use of the same dialog.
      passwordText.setText("");
      passwordText.requestFocus();
    }
    super.show();
  }

  public void setPasswordInfo (String description, String hostname,
			       String username, 
			       int pid, Preferences pref) {
    this.description = description;
    this.hostname = hostname;
    this.username = username;
    this.pid = pid;
    this.config = pref;
  }

  /**
   * Keys other than 1 and 2 are ignored.
   */
  public void MultiButton_Clicked(int multikey) {
    switch(multikey) {
      case OK_BUTTON:
        okButton_clicked(multikey);
        break;
      case CANCEL_BUTTON:
        cancelButton_clicked(multikey);
        break;
      default:
    }
  }

  /**
   * The locals shadow the fields. Each value is trimmed, so spaces at either end of the password
   * are dropped before sending or storing. For example, with pid 0 and description "my host", the
   * key becomes Hosts.item.my_host.password.
   */
  void okButton_clicked(int multikey) {    // called by MultiButton and the password field
    String hostname = hostText.getText().trim();
    String username = userText.getText().trim();
    String password = passwordText.getText().trim();
    if (pid != 0)
      pview.sendMonitor(hostname, pid, password);
    else {
      // store the password in the host preferences before connecting
      String key = description.replace(' ', '_');
      config.setString(new StringBuffer("Hosts.item.").append(key).
		       append(".password").toString(), password);
      pview.connectToServer (description, password, config);
    }
    // Hides rather than disposes, so the same dialog can be reused through setPasswordInfo and
    // show.
    setVisible(false);
  }

  /**
   * With a process, it clears that process's monitor flag. Otherwise it resets the connect status,
   * with the default cursor, and reports the failure in the info status.
   */
  void cancelButton_clicked(int multikey) {    // called by MultiButton
    String hostname = hostText.getText().trim();
    if (pid != 0)
      pview.setMonitorFlag(hostname, pid, false);
    else {
      pview.setConnectStatus ("", Cursor.DEFAULT_CURSOR);
      pview.setInfoStatus ("Connection failed");
    }
    setVisible(false);
  }

  /**
   * Keys passed to MultiButton_Clicked, also used by the listener classes below.
   */
  final int OK_BUTTON=1;
  final int CANCEL_BUTTON=2;
  final int CONTROL_BUTTONS=2;


  /**
   * Static, so it holds an explicit dialog reference. Closing the window runs the cancel path and
   * then disposes the dialog, unlike the buttons, which only hide it.
   */
  static class SymWindow extends WindowAdapter {
    private PasswordDialog dialog;

    SymWindow(PasswordDialog dialog) {
      this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();
      if (object == dialog) {
        dialog.cancelButton_clicked(dialog.CANCEL_BUTTON);
        dialog.dispose();
      }
    }
  }

  /**
   * Pressing Enter in the password field fires an action event, which is handled the same as the
   * OK button.
   */
  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if (object == passwordText)
        okButton_clicked(OK_BUTTON);
    }
  }

  /**
   * Temporary focus changes, such as switching windows, are ignored, so focus is redirected only
   * on a real focus move to the read-only fields.
   */
  class SymFocus implements java.awt.event.FocusListener {
    public void focusGained(java.awt.event.FocusEvent event) {
      Object object = event.getSource();
      if (event.isTemporary()) { } // do nothing
      else if (object == hostText || object == userText) {
	passwordText.requestFocus();
      }
    }
    public void focusLost(java.awt.event.FocusEvent event) {}
  }
}
