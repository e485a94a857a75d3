import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.lang.OS;

// Dialog box which displays pview utilities and conditions
// under which they are to be invoked.

class UtilitiesDialog extends Dialog implements PviewDef, multiButtonCallback {

  public UtilitiesDialog(Frame parent, boolean modal) {

    super(parent, modal);

    setLayout(new BorderLayout(0, 0));
    setVisible(false);
    // The size includes the frame insets so the content area is 456 by 450.
    setSize(insets().left + insets().right + 456, insets().top + insets().bottom + 450);
    mainPanel = new BorderPanel();
    try {
      mainPanel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
    }
    catch (PropertyVetoException pve) {}
    try {
      mainPanel.setLabel("Utilitiy Definitions");
    }
    catch (PropertyVetoException pve) {}
    try {
      mainPanel.setAlignStyle(0);
    }
    catch (PropertyVetoException pve) {}
    GridBagLayout gridBagLayout = new GridBagLayout();
    mainPanel.setLayout(gridBagLayout);
    mainPanel.setBounds(insets().left, insets().top, 456, 440);
    add("Center", mainPanel);
    topPanel = new Panel();
    gridBagLayout = new GridBagLayout();
    topPanel.setLayout(gridBagLayout);
    topPanel.setBounds(0, 0, 435, 220);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)mainPanel.getLayout()).setConstraints(topPanel, gridBagConstraints);
    mainPanel.add(topPanel);
    listBoxPanel = new Panel();
    listBoxPanel.setLayout(new BorderLayout(0, 0));
    listBoxPanel.setBounds(10, 0, 388, 146);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 5;
    gridBagConstraints.weightx = 10.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)topPanel.getLayout()).setConstraints(listBoxPanel, gridBagConstraints);
    topPanel.add(listBoxPanel);
    definitionList = new List(0, false);
    definitionList.setBounds(0, 0, 388, 146);
    listBoxPanel.add("Center", definitionList);
    listPanel = new Panel();
    listPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    listPanel.setBounds(0, 0, 0, 0);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 5;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 10.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 0, 10);
    ((GridBagLayout)topPanel.getLayout()).setConstraints(listPanel, gridBagConstraints);
    topPanel.add(listPanel);
    bottomPanel = new BorderPanel();
    try {
      bottomPanel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setLabel("Details");
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setPaddingRight(5);
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setPaddingBottom(0);
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setPaddingTop(5);
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setPaddingLeft(5);
    }
    catch (PropertyVetoException pve) {}
    try {
      bottomPanel.setAlignStyle(0);
    }
    catch (PropertyVetoException pve) {}
    gridBagLayout = new GridBagLayout();
    bottomPanel.setLayout(gridBagLayout);
    bottomPanel.setBounds(0, 220, 435, 220);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)mainPanel.getLayout()).setConstraints(bottomPanel, gridBagConstraints);
    mainPanel.add(bottomPanel);
    textPanel = new Panel();
    gridBagLayout = new GridBagLayout();
    textPanel.setLayout(gridBagLayout);
    textPanel.setBounds(0, 1, 416, 66);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)bottomPanel.getLayout()).setConstraints(textPanel, gridBagConstraints);
    bottomPanel.add(textPanel);
    descLabel = new Label("Description:");
    descLabel.setBounds(10, 5, 80, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(descLabel, gridBagConstraints);
    textPanel.add(descLabel);
    descText = new TextField();
    descText.setBounds(95, 4, 310, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 3, 10);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(descText, gridBagConstraints);
    textPanel.add(descText);
    commandLabel = new Label("Command:");
    commandLabel.setBounds(10, 38, 76, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(commandLabel, gridBagConstraints);
    textPanel.add(commandLabel);
    commandText = new TextField();
    commandText.setBounds(95, 38, 310, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 50.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 0, 10);
    ((GridBagLayout)textPanel.getLayout()).setConstraints(commandText, gridBagConstraints);
    textPanel.add(commandText);
    execPanel = new Panel();
    execPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    execPanel.setBounds(10, 75, 396, 33);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    ((GridBagLayout)bottomPanel.getLayout()).setConstraints(execPanel, gridBagConstraints);
    bottomPanel.add(execPanel);
    executionGroup = new CheckboxGroup();
    localButton = new Checkbox("Execute Locally", executionGroup, false);
    localButton.setBounds(144, 5, 114, 23);
    execPanel.add(localButton);
    remoteButton = new Checkbox("Execute Remotely", executionGroup, true);
    remoteButton.setBounds(263, 5, 128, 23);
    execPanel.add(remoteButton);
    invokePanel = new Panel();
    invokePanel.setLayout(new BorderLayout(0, 0));
    invokePanel.setBounds(10, 125, 396, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    ((GridBagLayout)bottomPanel.getLayout()).setConstraints(invokePanel, gridBagConstraints);
    bottomPanel.add(invokePanel);
    invokeCheckbox = new Checkbox("Invoke on Match");
    invokeCheckbox.setBounds(0, 0, 117, 23);
    invokePanel.add("West", invokeCheckbox);
    selectPanel = new Panel();
    gridBagLayout = new GridBagLayout();
    selectPanel.setLayout(gridBagLayout);
    selectPanel.setBounds(10, 165, 396, 46);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    ((GridBagLayout)bottomPanel.getLayout()).setConstraints(selectPanel, gridBagConstraints);
    bottomPanel.add(selectPanel);
    selectLabel = new Label("Select:");
    selectLabel.setBounds(0, 0, 51, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(selectLabel, gridBagConstraints);
    selectPanel.add(selectLabel);
    selectChoice = new Choice();
    // Index 0 is a placeholder. isComplete rejects it when Invoke on Match is checked, and
    // initNewDetails resets to it.
    selectChoice.addItem("Pick a data type");
    selectChoice.addItem("Host");
    selectChoice.addItem("Parent PID");
    selectChoice.addItem("User");
    selectChoice.addItem("Physical Size");
    selectChoice.addItem("Virtual Size");
    selectChoice.addItem("%CPU Time");
    selectChoice.addItem("User CPU Time");
    selectChoice.addItem("System CPU Time");
    selectChoice.addItem("Cumulative %CPU Time");
    selectChoice.addItem("Cumulative CPU Time");
    selectChoice.addItem("I/O Read Counts");
    selectChoice.addItem("I/O Write Counts");
    selectChoice.addItem("Page Faults");
    selectChoice.addItem("Priority");
    selectChoice.addItem("State");
    selectChoice.addItem("Thread Count");
    selectChoice.addItem("Command Name");
    selectChoice.addItem("Command Line");
    selectChoice.setBounds(0, 24, 28, 21);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(selectChoice, gridBagConstraints);
    selectPanel.add(selectChoice);
    matchLabel = new Label("Match:");
    matchLabel.setBounds(74, 0, 49, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 3, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(matchLabel, gridBagConstraints);
    selectPanel.add(matchLabel);
    matchChoice = new Choice();
    // Index 0 is a placeholder, like the one in selectChoice. The saved match value is this index.
    matchChoice.addItem("Pick type");
    matchChoice.addItem("GTR");
    matchChoice.addItem("GEQ");
    matchChoice.addItem("EQL");
    matchChoice.addItem("NEQ");
    matchChoice.addItem("LEQ");
    matchChoice.addItem("LSS");
    matchChoice.addItem("MATCH");
    matchChoice.setBounds(71, 24, 28, 21);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(matchChoice, gridBagConstraints);
    selectPanel.add(matchChoice);
    valueLabel = new Label("Value:");
    valueLabel.setBounds(146, 0, 48, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.insets = new Insets(0, 3, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(valueLabel, gridBagConstraints);
    selectPanel.add(valueLabel);
    valueText = new TextField(10);
    valueText.setBounds(143, 23, 252, 23);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 10.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    ((GridBagLayout)selectPanel.getLayout()).setConstraints(valueText, gridBagConstraints);
    selectPanel.add(valueText);
    controlPanel = new Panel();
    controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    controlPanel.setBounds(insets().left, insets().top + 440, 456, 10);
    add("South", controlPanel);
    setTitle("Show/Modify Utilities");


    // Listeners for this dialog
    UtilitiesDialog.WindowHandler windowListener = new UtilitiesDialog.WindowHandler(this);
    addWindowListener(windowListener);

    UtilitiesDialog.ComponentHandler componentListener = new UtilitiesDialog.ComponentHandler();
    addComponentListener(componentListener);

    UtilitiesDialog.ItemHandler itemListener = new UtilitiesDialog.ItemHandler();
    definitionList.addItemListener(itemListener);
    invokeCheckbox.addItemListener(itemListener);
    selectChoice.addItemListener(itemListener);
    matchChoice.addItemListener(itemListener);

    UtilitiesDialog.TextHandler textListener = new UtilitiesDialog.TextHandler();
    descText.addTextListener(textListener);
    commandText.addTextListener(textListener);
    valueText.addTextListener(textListener);

    // The parent frame must be a Pview, or this cast throws ClassCastException.
    pview = (Pview)parent;

    String buttonLabels[] = {"OK", "Add", "Clear", "Cancel", "Help"};
    // Control buttons report keys 1 to 5, which match OK_BUTTON through HELP_BUTTON.
    control_buttons = new MultiButton(this, buttonLabels, "East", OK_BUTTON);
    controlPanel.add(control_buttons);
    // List buttons report keys starting at 6
    String listLabels[] = {"Move Up", "Move Down", "Delete"};
    // Clicks on these report 6, 7 and 8 to MultiButton_Clicked. setButtonState still addresses
    // them as UP_BUTTON, DOWN_BUTTON and DELETE_BUTTON, numbered 1 to 3.
    list_buttons = new MultiButton(this, listLabels, "North", 6);
    listPanel.add(list_buttons);

    // This depends on MultiButton wrapping each Button in a BorderPanel as its first child. The
    // Add label is switched between Add and Modify through this reference.
    BorderPanel panel = control_buttons.getButton(ADD_BUTTON);
    addButton = (Button)panel.getComponent(0);

    //Set color of list box
    if (!OS.isWindows()) {
      definitionList.setBackground(SystemColor.text);
    }

    // Remove execution panel
    bottomPanel.remove(execPanel);

    // Focus starts in the description field, which is also where initNewDetails returns it.
    descText.requestFocus();
  }


  // Event handlers
  class WindowHandler extends WindowAdapter {
    private UtilitiesDialog dialog;

    // Whenever the user closes the Dialog, set visible state to false
    public void windowClosing(WindowEvent e) {
      Object object = e.getSource();
      // Only closing this dialog hides it. Nothing is saved, as with Cancel.
      if (object == dialog)
        dialog.setVisible(false);
    }

    WindowHandler(UtilitiesDialog dialog) {
      this.dialog = dialog;
    }
  }

  class ComponentHandler implements ComponentListener {
    public void componentResized(ComponentEvent e) {
      Object object = e.getSource();
      // Events from child components are ignored. Only the dialog's own bounds are tracked.
      if (object == UtilitiesDialog.this) {
        // dialog box was resized
        Rectangle new_rect = ((UtilitiesDialog)object).getBounds();
        //check for phantom resize event
        if (new_rect.width != rect.width || new_rect.height != rect.height) {
          // A real resize marks the configuration changed only if windowResized was already true.
          // initDialog always sets it true, so every real resize after opening counts and the new
          // size is saved on OK.
          configChanged = windowResized;   //Workaround for phantom event
          windowResized = true;
          rect = new_rect;
        }
      }
    }

    public void componentMoved(ComponentEvent e) {
      Object object = e.getSource();
      if (object == UtilitiesDialog.this) {
        // Dialog box was moved
        Rectangle new_rect = ((UtilitiesDialog)object).getBounds();
        //check for phantom ComponentMoved event
        if (new_rect.x != rect.x || new_rect.y != rect.y) {
          // The first real move after opening counts only if windowMoved was already true, which
          // initDialog sets only on Windows with saved geometry. Any later move always sets
          // configChanged.
          configChanged = configChanged || windowMoved;   //Workaround for phantom event
          windowMoved = true;
          rect = new_rect;
        }
      }
    }

    public void componentShown(ComponentEvent e) { }
    public void componentHidden(ComponentEvent e) { }

  }

  class ActionHandler implements ActionListener {
    // Handle enter key in the text fields
    public void actionPerformed(ActionEvent e) {
      Object object = e.getSource();
      if (object == descText) {
        // For Windows support
        MultiButton_Clicked(OK_BUTTON);
      }
      else if (object == commandText) {
        // For Windows support
        MultiButton_Clicked(OK_BUTTON);
      }
      else if (object == valueText) {
        // For Windows support
        MultiButton_Clicked(OK_BUTTON);
      }
    }
  }

  class ItemHandler implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Object object = e.getItemSelectable();

      if (object == definitionList)
        definitionList_ListSelect(e);

      else if (object == invokeCheckbox) {

        // Call Event handler so that OK button and text entry fields
        // are set to the appropriate states.
        descText_KeyRelease();
        // The button state is refreshed before the match fields are enabled or disabled to follow
        // the checkbox.
        setSelectionState(invokeCheckbox.getState());
      }

      else if (object == selectChoice || object == matchChoice) {
        // Call Event handler so that OK button is set to the
        // appropriate states.
        descText_KeyRelease();
      }
    }
  }

  class TextHandler implements TextListener {
    public void textValueChanged(TextEvent e) {
      Object object = e.getSource();
      if (object == descText || object == commandText || object == valueText)
        descText_KeyRelease();
    }
  }

  class FocusHandler implements FocusListener {
    public void focusGained(FocusEvent e) {
      Object object = e.getSource();
    }

    public void focusLost(FocusEvent e) {
    }
  }


  // Variable declarations
  // Frame Components
  BorderPanel mainPanel;
    Panel topPanel;
      Panel listBoxPanel;
        List definitionList;
      Panel listPanel;
    BorderPanel bottomPanel;
      Panel textPanel;
        Label descLabel;
        TextField descText;
        Label commandLabel;
        TextField commandText;
      Panel execPanel;
        Checkbox localButton;
        CheckboxGroup executionGroup;
        Checkbox remoteButton;
      Panel invokePanel;
        Checkbox invokeCheckbox;
      Panel selectPanel;
        Label selectLabel;
        Choice selectChoice;
        Label matchLabel;
        Choice matchChoice;
        Label valueLabel;
        TextField valueText;
    Panel controlPanel;


  Pview       pview;
  Preferences config;
  boolean     configChanged;
  boolean     windowMoved;
  boolean     windowResized;
  boolean     definitionsChanged;
  boolean     definitionsRemoved;
  boolean     orderChanged;
  Button      addButton;
  String[]    utilities;
  String[]    orig_utilities;
  Rectangle   rect;

  // Identifiers for control buttons
  final int OK_BUTTON = 1;
  final int ADD_BUTTON = 2;
  final int CLEAR_BUTTON = 3;
  final int CANCEL_BUTTON = 4;
  final int HELP_BUTTON = 5;

  /**
   * This counts the five labels passed to control_buttons.
   */
  final int CONTROL_BUTTONS = 5;  // Number of buttons along bottom
  MultiButton control_buttons;
  MultiButton list_buttons;
  // Identifiers for list of definitions buttons
  final int UP_BUTTON = 1;
  final int DOWN_BUTTON = 2;
  final int DELETE_BUTTON = 3;

  // Constructor
  public UtilitiesDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);

    setTitle(title);
  }

  /**
   * Reinitialisation happens only when the dialog is not already on screen. Calling show on a
   * visible dialog keeps the current edits.
   */
  public void show() {
    if (!isShowing()) {
      initDialog();
      // OK is made the default button each time the dialog opens.
      control_buttons.setDefaultButton(OK_BUTTON);
    }
    super.show();
  }

  /**
   * Populate the list of utility definitions using the supplied position as
   * the selected element.  Fill in the details of the selected definition.
   */
  void initList(int index) {

    // Clear list of definitions if it is not empty
    int count = definitionList.getItemCount();
    if (count > 0) {
      definitionList.removeAll();
    }

    utilities = config.getStrings("Utilities.list");
    if (utilities != null) {
      for (int i = 0; i < utilities.length; i++) {
        definitionList.add(utilities[i]);
      }

      // The list is filled from the stored list, so index must be in range for it.
      definitionList.select(index);
      definitionList_ListSelect(null);
    }
    else
      initNewDetails();
  }


  /**
   * Initialize the Dialog
   */
  void initDialog() {
    config = pview.getPreferences("Utilities");
    orig_utilities = config.getStrings("Utilities.list");

    initList(0);

    // Turn off button default for list buttons.
    list_buttons.setDefaultButton(0);

    definitionsChanged = false;
    definitionsRemoved = false;
    orderChanged = false;
    configChanged = false;
    windowMoved = false;
    // This lets the first real resize mark the configuration changed, as componentResized shows.
    windowResized = true;

    // if there are bound properties for this window, configure it
    int width = config.getInteger("Utilities.width");
    // A width of 0 is treated as no saved geometry, and the dialog is positioned by MiscUtils
    // instead.
    if (width != 0) {
      int x = config.getInteger("Utilities.x");
      int y = config.getInteger("Utilities.y");
      int height = config.getInteger("Utilities.height");
      setBounds(x, y, width, height);
      //In Windows, we always get a window moved message on startup
      if (OS.isWindows()) {
        // With saved geometry on Windows, the first real move after opening is also counted.
        windowMoved = true;
      }
    }
    else {
      MiscUtils.locateDialog(this);
      windowResized = true;
    }


    // This is the baseline the component handlers compare against to discard events that report
    // unchanged bounds.
    rect = getBounds();
    //Reset cursor
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }


  public void MultiButton_Clicked(int multikey) {
    switch(multikey) {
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
        // This opens the help topic for this dialog.
        Pview.getGPAHelp().helpOn(pv_Show_Modify); // Help button on dialog clicked
        break;
      case 6: // Move Up
        upButton_Clicked(multikey);
        break;
      case 7: // Move Down
        downButton_Clicked(multikey);
        break;
      case 8: // Delete
        deleteButton_Clicked(multikey);
    }
  }

  /**
   * Initialize the fields to editable new a utility definition.
   */
  void initNewDetails() {

    descText.setText("");
    commandText.setText("");
    invokeCheckbox.setState(false);
    localButton.setState(false);
    remoteButton.setState(true);
    selectChoice.select(0);
    matchChoice.select(0);
    valueText.setText("");

    setSelectionState(false);

    // Deselect currently selected item
    definitionList.deselect(definitionList.getSelectedIndex());

    // Set add button to appropriate label
    addButton.setLabel("Add");

    // Add stays disabled until descText_KeyRelease finds the fields complete.
    control_buttons.setButtonState(ADD_BUTTON, false);

    // Make up button inactive and delete button inactive
    list_buttons.setButtonState(UP_BUTTON, false);
    list_buttons.setButtonState(DELETE_BUTTON, false);

    // Make down button inactive
    list_buttons.setButtonState(DOWN_BUTTON, false);

    descText.requestFocus();
  }

  /**
   * Clear the fields and make them editable for a new definition.
   */
  void clearButton_Clicked(int multikey) {
    initNewDetails();
  }

  /**
   * A definition needs a description and a command. With Invoke on Match checked it also needs a
   * value and non-placeholder select and match choices. All text is trimmed, so blanks count as
   * empty.
   */
  boolean isComplete() {
    String description = descText.getText().trim();
     if (description.length() == 0)
       return false;

    String command = commandText.getText().trim();
    if (command.length() == 0)
      return false;

    if (invokeCheckbox.getState()) {

      String match_value = valueText.getText().trim();      // Check match value
      if (match_value.length() == 0)
        return false;

      if (selectChoice.getSelectedIndex() == 0)
        return false;

      if (matchChoice.getSelectedIndex() == 0)
        return false;
    }

    return true;
  }


  /**
   * If any details have been changed in the display area then add them
   * to the configuration and add the utility definition to the list area.
   * If a new entry then add to Utilities.list
   */
  void addButton_Clicked(int multikey) {

    if (!isComplete())
      return;

    String description = descText.getText().trim();
    // The property key is the trimmed description with spaces turned into underscores. "My Tool"
    // and "My_Tool" therefore share the same Utilities.item.My_Tool.* properties.
    String key = description.replace(' ', '_');
    boolean add_to_cfg = false;

    // if "Utilities.item.<key>.command" is not in the configuration
    if (!config.isPresent("Utilities.item." + key + ".command"))
      add_to_cfg = true;

    // configuration not updated if no difference between dialog and configuration
    if (config.updateProperty("Utilities.item."+ key +".command", commandText.getText().trim()))
      add_to_cfg = true;

    if (config.updateProperty("Utilities.item."+ key +".executeRemote", remoteButton.getState()))
      add_to_cfg = true;

    if (config.updateProperty("Utilities.item."+ key +".executeLocal", localButton.getState()))
      add_to_cfg = true;

    if (config.updateProperty("Utilities.item."+ key +".invokeOnMatch", invokeCheckbox.getState()))
      add_to_cfg = true;

    // The Choice index is stored, not its label. Inserting or reordering items in selectChoice or
    // matchChoice changes the meaning of saved definitions.
    if (config.updateProperty("Utilities.item."+ key +".select", selectChoice.getSelectedIndex()))
      add_to_cfg = true;

    if (config.updateProperty("Utilities.item."+ key +".match", matchChoice.getSelectedIndex()))
      add_to_cfg = true;

    if (config.updateProperty("Utilities.item."+ key +".value", valueText.getText()))
      add_to_cfg = true;

    // Skip update if no changes were made to dialog
    if (!add_to_cfg)
      return;

    config.setBoolean("Utilities.item."+ key+ ".isChanged", true);

    configChanged = true;
    definitionsChanged = true;

    // Check list of utility definitions to see if there is an existing
    // entry -- no changes necessary
    int count = 0;
    String[] current_utilities = config.getStrings("Utilities.list");
    if (current_utilities != null) {
      count = current_utilities.length;
      // If the description is already listed, only its properties were updated. The method returns
      // before relabelling the button or resetting the default button.
      for (int i = 0; i < count; i++)
        if (description.equals(current_utilities[i]))
          return;
    }

    // Append the new description to the end of the list
    String [] new_utilities = new String[count+1];
    int j, i;
    for (i = 0, j = 0; i < count; i++)
      new_utilities[j++] = current_utilities[i];

    new_utilities[j] = description;
    current_utilities = new_utilities;

    config.setString("Utilities.list", current_utilities);

    // Passing the pre-reload item count selects the entry just appended when the list box mirrors
    // Utilities.list. With 3 shown, index 3 is the new fourth entry.
    initList(definitionList.getItemCount());

    // Set button label to reflect change dialog-->configuration
    addButton.setLabel("Modify");

    // Set ok button to default and Add to normal settings
    control_buttons.setDefaultButton(OK_BUTTON);
  }

  /**
   * Move the selected entry up in list and fill in details
   */
  void upButton_Clicked(int multikey) {
    // Get local copies of the selected definition details.
    int position = definitionList.getSelectedIndex();

    // Already at top of list -- nothing to do
    if (position == -1 || position == 0)
      return;

    // Swap item at Up Button position with item above
    String[] current_utilities = config.getStrings("Utilities.list");
    if (current_utilities != null) {
      String description = current_utilities[position];
      current_utilities[position] = current_utilities[position - 1];
      current_utilities[position - 1] = description;
    }

    config.setString("Utilities.list", current_utilities);

    //Set flags to write out changes
    configChanged = true;
    definitionsChanged = true;
    orderChanged = true;

    // The moved entry stays selected at its new position.
    initList(position-1);
  }

  /**
   * Move the selected entry down in list and fill in details
   */
  void downButton_Clicked(int multikey) {
    // Get local copies of the selected definition details.
    int position = definitionList.getSelectedIndex();

    // Already at bottom of list -- nothing to do
    if (position == -1 || position == definitionList.getItemCount() - 1)
      return;

    // Swap item at Down Button position with item below
    String[] current_utilities = config.getStrings("Utilities.list");
    if (current_utilities != null) {
      String description = current_utilities[position];
      current_utilities[position] = current_utilities[position + 1];
      current_utilities[position + 1] = description;
    }

    config.setString("Utilities.list", current_utilities);

    //Set flags to write out changes
    configChanged = true;
    definitionsChanged = true;
    orderChanged = true;

    // The moved entry stays selected at its new position.
    initList(position+1);
  }

  /**
   * Delete selected entry from list and fill in details of new selected element
   */
  void deleteButton_Clicked(int multikey) {

    // Remove utility entry from list
    String description = definitionList.getSelectedItem();
    // With no selection, Delete does nothing.
    if (description == null)
      return;

    description = description.trim();
    String key = description.replace(' ', '_');

    config.remove("Utilities.item."+ key +".command");
    config.remove("Utilities.item."+ key +".executeRemote");
    config.remove("Utilities.item."+ key +".executeLocal");
    config.remove("Utilities.item."+ key +".invokeOnMatch");
    config.remove("Utilities.item."+ key +".select");
    config.remove("Utilities.item."+ key +".match");
    config.remove("Utilities.item."+ key +".value");
    config.remove("Utilities.item."+ key +".isChanged");

    configChanged = true;
    definitionsRemoved = true;

    // Replace name on utilities list with an empty string
    String[] current_utilities = config.getStrings("Utilities.list");
    if (current_utilities != null) {
      for (int i = 0; i < current_utilities.length; i++) {
        if (description.equals(current_utilities[i])) {
          // The entry is blanked rather than removed, so Utilities.list keeps its length.
          // okButton_Clicked later finds the deleted name by comparing against orig_utilities.
          current_utilities[i] = new String("");
          break;
        }
      }
    }

    config.setString("Utilities.list", current_utilities);

    // Delete item from list on display
    int n = definitionList.getSelectedIndex();
    int count = definitionList.getItemCount();
    // With one entry left, nothing can be selected afterwards, so the fields reset for a new
    // definition.
    if (count == 1) {
      // Last utility entry in list
      definitionList.removeAll();

      // Empty screen; editable new definition
      initNewDetails();
    }
    else {
      definitionList.remove(n);
      // After a removal the same index now holds the next entry. Only the last entry steps back:
      // deleting index 2 of 3 selects index 1, while deleting index 0 of 2 selects the former
      // second entry at index 0.
      if (n == count - 1)
        // At bottom of list
        n--;
      // Select upper entry
      definitionList.select(n);
      definitionList_ListSelect(null);
    }
  }


  /**
   * Check the description field.  Update the add button label and
   * enable it if the definition is complete.
   */
  void descText_KeyRelease() {
    // The label and enabled state are decided separately. Modify shows whenever a stored command
    // exists for this key, even if the fields are incomplete and Add is disabled.
    boolean enabled = isComplete();

    String description = descText.getText().trim();
    if (description.length() == 0) {
      addButton.setLabel("Add");
    }
    else {
    // Check to see if the description matches a utility entry exactly
      String key = description.replace(' ', '_');
      if (config.isPresent("Utilities.item." + key +".command"))
        addButton.setLabel("Modify");
      else
        // Allow addition of new entry
        addButton.setLabel("Add");
    }

    control_buttons.setButtonState(ADD_BUTTON, enabled);
  }


  /**
   * User selected a utility entry.  If there were other changes that
   * need to be added to the configuration add them now, then fill in the details
   * of the selected entry.
   */
  void definitionList_ListSelect(ItemEvent e) {
    // Get local copies of the selected definition details.
    String description = definitionList.getSelectedItem();
    // Nothing is selected, so there are no details to load.
    if (description == null)
      return;

    // Check if previous selection was changed and not saved
    if (e != null) {
      // Get details into the configuration; a new entry is appended and selected, so the
      // clicked entry, whose index stays, is selected again
      int index = definitionList.getSelectedIndex();
      addButton_Clicked(ADD_BUTTON);
      definitionList.select(index);
    }

    // Get local copies of the chosen utility definition details.
    description = description.trim();
    String key = description.replace(' ', '_');
    descText.setText(description);

    commandText.setText(config.getString("Utilities.item."+ key +".command"));
    localButton.setState(config.getBoolean("Utilities.item."+ key +".executeLocal"));
    remoteButton.setState(config.getBoolean("Utilities.item."+ key +".executeRemote"));
    invokeCheckbox.setState(config.getBoolean("Utilities.item."+ key +".invokeOnMatch"));

    selectChoice.select(config.getInteger("Utilities.item."+ key +".select"));
    matchChoice.select(config.getInteger("Utilities.item."+ key +".match"));

    valueText.setText(config.getString("Utilities.item."+ key +".value"));
    setSelectionState(invokeCheckbox.getState());

    // Make delete and add buttons active
    list_buttons.setButtonState(DELETE_BUTTON, true);
    // A stored entry is always complete, so Add is enabled for it.
    control_buttons.setButtonState(ADD_BUTTON, true);

    // Number of items in the list box
    int count = definitionList.getItemCount();

    // Currently selected element
    int index = definitionList.getSelectedIndex();

    // Make buttons active if number of entries is greater than one
    if (count > 1) {
      list_buttons.setButtonState(UP_BUTTON, true);
      list_buttons.setButtonState(DOWN_BUTTON, true);
    }

    // When count is 1, Up is not enabled above and stays as it was until these checks disable it.
    if (index == 0)
      // At top of list, no up button
      list_buttons.setButtonState(UP_BUTTON, false);

    // With a single entry, index 0 is both top and bottom, so both move buttons are disabled.
    if (index == count - 1)
      // At bottom of list; no down button
      list_buttons.setButtonState(DOWN_BUTTON, false);

    // Change button label to reflect changes from configuration-->dialog
    addButton.setLabel("Modify");

    // Set ok button to default and Add to normal settings
    control_buttons.setDefaultButton(OK_BUTTON);
  }

  /**
   * Make fields editable if checked or user responds to invoke on
   * match checkbox
   * @param invoking True == checked
   */
  void setSelectionState(boolean invoking) {

    // These fields only matter when Invoke on Match is checked. They are disabled otherwise so
    // their stored values are kept but not edited.
    selectChoice.setEnabled(invoking);
    matchChoice.setEnabled(invoking);
    valueText.setEnabled(invoking);
  }

  /**
   * Exit without saving changes
   */
  void cancelButton_Clicked(int multikey) {
    // Since all changes to the configuration are saved when
    // selection changes or when more utilities are added, simply
    // close dialog when cancel pressed.

    this.setVisible(false);
  }


  /**
   * Save the utility definitions to the preferences and close the dialog
   */
  void okButton_Clicked(int multikey) {

    // Write out any recent changes as if ADD button was pressed
    addButton_Clicked(multikey);

    setVisible(false);

    // If any changes were made to the configuration then save them
    rect = getBounds();

    // Geometry and definitions are written out only when something set configChanged. Moving or
    // resizing alone can trigger a save.
    if (configChanged) {
      config.setInteger("Utilities.x", rect.x);
      config.setInteger("Utilities.y", rect.y);
      config.setInteger("Utilities.width", rect.width);
      config.setInteger("Utilities.height", rect.height);

      if (definitionsRemoved) {
        // An original name still present in the current list is blanked. Any name left non-empty
        // was deleted and is sent for removal. Example: original {A,B,C} and current {A,"",C}
        // sends only B.
        String[] current_utilities = config.getStrings("Utilities.list");
        int current_length = (current_utilities != null) ? current_utilities.length : 0;
        int orig_length = (orig_utilities != null) ? orig_utilities.length : 0;
        for (int i = 0; i < orig_length; i++) {
          for (int j = 0; j < current_length; j++) {
            if (current_utilities[j].equals(orig_utilities[i])) {
              orig_utilities[i] = "";
              break;
            }
          }
          // Blanked or originally empty entries are skipped. orig_utilities is modified in place
          // and is reloaded by initDialog on the next show.
          if (orig_utilities[i].length() != 0)
            pview.sendRemoveUtility(orig_utilities[i]);
        }

        definitionsRemoved = false;
      }
      // Update user-defined Utilities with Pview server
      if (definitionsChanged) {
        // The full set is sent even when only one entry changed. orderChanged tells the receiver
        // whether the order moved.
        pview.sendUtilities(orderChanged, config);
        definitionsChanged = false;
      }

      // The preferences are stored before the menu is rebuilt, so the menu is built from the
      // updated utilities.
      pview.setPreferences("Utilities", config);
      pview.resetUtilitiesMenu();
      configChanged = false;
    }
  }

}
