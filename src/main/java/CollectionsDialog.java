/*
 * Runs a dialog for defining named process collections. Each collection has a description, a
 * data-type choice, a comparison type, a match value and an exclude flag, all kept in a
 * preferences object under keys built from the description. show() loads the preferences through
 * initDialog, which fills the list from Collections.list. Selecting a row first saves the form
 * through addButton_Clicked, then loads that row's properties into the form. Add, Move Up, Move
 * Down and Delete write straight into the shared config and raise change flags. OK saves the form
 * once more and, only when configChanged is set, stores the window bounds, reports removed and
 * changed collections to the parent Pview and hands the config back.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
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

/**
 * Clicks from both button rows arrive through MultiButton_Clicked. The list widget, the
 * Collections.list array in config and the per-item properties must stay in the same order and
 * agree on descriptions, because the selected index is used directly as an array index.
 */
class CollectionsDialog extends Dialog implements PviewDef, multiButtonCallback {

    BorderPanel borderPanel1;
    Panel topPanel;
    Panel panel1;
    List collectionList;
    Panel listPanel;
    BorderPanel bottomPanel;
    Panel descPanel;
    Label label1;
    TextField descText;
    Panel excludePanel;
    Checkbox excludeCheckbox;
    Panel selectPanel;
    Label label2;
    Choice selectChoice;
    Label label3;
    Choice matchChoice;
    Label label4;
    TextField valueText;
    Panel controlPanel;
    Pview pview;
    Preferences config;
    /**
     * Decides in okButton_Clicked whether anything is written back; set by every edit and, through
     * the component listeners, by moves and resizes.
     */
    boolean configChanged;
    /**
     * windowMoved and windowResized record whether a first move or resize has already been seen,
     * so geometry changes can be told apart from the placement initDialog makes itself.
     */
    boolean windowMoved;
    boolean windowResized;

    /**
     * collectionsChanged leads to sendCollections on OK, collectionsRemoved leads to the removal
     * scan, and orderChanged is passed along so the receiver knows the list order moved.
     */
    boolean collectionsChanged;
    boolean collectionsRemoved;
    boolean orderChanged;
    Button addButton;
    /**
     * The list most recently loaded into collectionList by initList.
     */
    String[] collections;
    /**
     * Snapshot of Collections.list taken when the dialog opens; okButton_Clicked compares it with
     * the current list to find deleted names, blanking entries in place as it goes.
     */
    String[] orig_collections;

    /**
     * Last known bounds; the component listeners compare new bounds against it, so it must be set
     * (initDialog does this) before any move or resize event is handled.
     */
    Rectangle rect;

    MultiButton control_buttons;

    /**
     * Hides the dialog when the window is closed from its frame, with the same effect as Cancel:
     * no preferences are handed back.
     */
    static class SymWindow extends WindowAdapter {
        private CollectionsDialog dialog;

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog) {
                dialog.setVisible(false);
            }
        }

        SymWindow(CollectionsDialog dialog) {
            this.dialog = dialog;
        }
    }

    class SymComponent implements ComponentListener {

        public void componentShown(ComponentEvent e) {
        }

        public void componentHidden(ComponentEvent e) {
        }

        /**
         * Only a change in width or height counts; a move that keeps the size is left to
         * componentMoved.
         */
        public void componentResized(ComponentEvent event) {
            Object object = event.getSource();

            if (object == CollectionsDialog.this) {
                CollectionsDialog d = (CollectionsDialog) object;
                Rectangle new_rect = d.getBounds();

                if ((new_rect.width != rect.width)
                        || (new_rect.height != rect.height)) {
                    // initDialog always sets windowResized to true, so after it has run any size
                    // change sets configChanged to true.
                    configChanged = windowResized;
                    windowResized = true;
                    rect = new_rect;
                }
            }
        }

        /**
         * The first move after opening is absorbed while windowMoved is false; only a later move
         * sets configChanged. For example, with windowMoved false a move to a new x only sets
         * windowMoved, and a second move then sets configChanged.
         */
        public void componentMoved(ComponentEvent event) {
            Object object = event.getSource();

            if (object == CollectionsDialog.this) {
                CollectionsDialog d = (CollectionsDialog) object;
                Rectangle new_rect = d.getBounds();

                if ((new_rect.x != rect.x) || (new_rect.y != rect.y)) {
                    configChanged = configChanged || windowMoved;
                    windowMoved = true;
                    rect = new_rect;
                }
            }
        }
    }

    class SymAction implements ActionListener {

        /**
         * Treats an action event (Enter) in either text field as a press of OK, which saves the
         * form and closes the dialog.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if (object == descText) {
                MultiButton_Clicked(OK_BUTTON);
            } else if (object == valueText) {
                MultiButton_Clicked(OK_BUTTON);
            }
        }
    }

    class SymItem implements ItemListener {

        /**
         * Choices are checked through getItemSelectable because they are not the event source in
         * every case; a list click loads that row, and a choice change re-evaluates the Add
         * button.
         */
        public void itemStateChanged(ItemEvent event) {
            Object object = event.getItemSelectable();

            if (object == collectionList) {
                collectionList_ListSelect(event);
            } else if (object == selectChoice || object == matchChoice) {
                descText_KeyRelease();
            }
        }
    }

    class SymText implements TextListener {

        /**
         * Every keystroke in the description or value field updates the Add/Modify label and
         * whether Add is enabled.
         */
        public void textValueChanged(TextEvent event) {
            Object object = event.getSource();

            if (object == descText || object == valueText) {
                descText_KeyRelease();
            }
        }
    }

    class SymFocus implements FocusListener {

        public void focusGained(FocusEvent event) {
            Object object = event.getSource();
        }

        public void focusLost(FocusEvent e){
        }
    }

    /**
     * Builds the layout: a titled panel holds the list with its Move Up/Move Down/Delete column on
     * top and the Details form below, with OK/Add/Clear/Cancel/Help along the bottom. The parent
     * must be a Pview, or the cast below throws ClassCastException.
     */
    public CollectionsDialog(Frame parent, boolean modal) {

        super(parent, modal);

        setLayout(new BorderLayout(0, 0));
        setVisible(false);
        setSize((insets().left + insets().right) + 456,
                (insets().top + insets().bottom) + 420);

        borderPanel1 = new BorderPanel();
        // Each BorderPanel setter declares PropertyVetoException; a veto is ignored so
        // construction goes on with the default for that property.
        try {
            borderPanel1.setBevelStyle(BorderPanel.BEVEL_LOWERED);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            borderPanel1.setLabel("Collection Definitions");
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            borderPanel1.setAlignStyle(0);
        } catch (PropertyVetoException DiscardedException) {
        }

        GridBagLayout gridBagLayout;
        gridBagLayout = new GridBagLayout();
        borderPanel1.setLayout(gridBagLayout);
        borderPanel1.setBounds(insets().left,
                insets().top,
                456,
                410);

        GridBagConstraints gbc;
        add("Center", borderPanel1);

        topPanel = new Panel();

        gridBagLayout = new GridBagLayout();
        topPanel.setLayout(gridBagLayout);
        topPanel.setBounds(0, 0, 435, 84);

        // Within borderPanel1, topPanel sits in row 0 and bottomPanel in row 1, both stretching in
        // both directions.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 3.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) borderPanel1.getLayout()).setConstraints(topPanel, gbc);
        borderPanel1.add(topPanel);

        panel1 = new Panel();

        panel1.setLayout(new BorderLayout(0, 0));
        panel1.setBounds(10, 0, 388, 84);

        // The list spans two columns and five rows, with a weightx of 10 so it takes most of the
        // width; column 2 is left for the list button column.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 5;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 10, 0, 0);

        ((GridBagLayout) topPanel.getLayout()).setConstraints(panel1, gbc);
        topPanel.add(panel1);

        // Zero rows lets the layout decide the visible height; single-selection mode is relied on
        // by getSelectedIndex and getSelectedItem throughout.
        collectionList = new List(0, false);    // (int rows, boolean multipleMode)

        collectionList.setBounds(0, 0, 388, 84);
        panel1.add("Center", collectionList);

        listPanel = new Panel();

        listPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        listPanel.setBounds(0, 0, 0, 0);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridheight = 5;
        gbc.weightx = 1.0;
        gbc.weighty = 10.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 10);

        ((GridBagLayout) topPanel.getLayout()).setConstraints(listPanel, gbc);
        topPanel.add(listPanel);

        bottomPanel = new BorderPanel();
        try {
            bottomPanel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setLabel("Details");
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setPaddingRight(5);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setPaddingBottom(0);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setPaddingTop(5);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setPaddingLeft(5);
        } catch (PropertyVetoException DiscardedException) {
        }

        try {
            bottomPanel.setAlignStyle(0);
        } catch (PropertyVetoException DiscardedException) {
        }

        gridBagLayout = new GridBagLayout();
        bottomPanel.setLayout(gridBagLayout);
        bottomPanel.setBounds(0, 84, 435, 284);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 3.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) borderPanel1.getLayout()).setConstraints(bottomPanel,
                gbc);
        borderPanel1.add(bottomPanel);

        descPanel = new Panel();
        descPanel.setLayout(new BorderLayout(5, 0));
        descPanel.setBounds(10, 26, 396, 23);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 10, 0, 10);

        ((GridBagLayout) bottomPanel.getLayout()).setConstraints(descPanel, gbc);
        bottomPanel.add(descPanel);

        label1 = new Label("Description:");
        label1.setBounds(0, 0, 80, 23);
        descPanel.add("West", label1);

        descText = new TextField();
        descText.setBounds(85, 0, 311, 23);
        descPanel.add("Center", descText);

        excludePanel = new Panel();
        excludePanel.setLayout(new BorderLayout(0, 0));
        excludePanel.setBounds(10, 105, 396, 23);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 10, 0, 10);

        ((GridBagLayout) bottomPanel.getLayout()).setConstraints(excludePanel,
                gbc);
        bottomPanel.add(excludePanel);

        excludeCheckbox = new Checkbox("Exclude processes in Collection from Process pane");
        excludeCheckbox.setBounds(0, 0, 314, 23);
        excludePanel.add("West", excludeCheckbox);

        selectPanel = new Panel();
        gridBagLayout = new GridBagLayout();
        selectPanel.setLayout(gridBagLayout);
        selectPanel.setBounds(10, 181, 396, 46);

        // selectPanel is a three-column grid: labels in row 0 and the matching controls in row 1
        // beneath them.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridheight = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 10, 0, 10);

        ((GridBagLayout) bottomPanel.getLayout()).setConstraints(selectPanel,
                gbc);
        bottomPanel.add(selectPanel);

        label2 = new Label("Select:");
        label2.setBounds(0, 0, 51, 23);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(label2, gbc);
        selectPanel.add(label2);

        // The chosen index, not the text, is stored as the .select property, so inserting or
        // reordering items would change the meaning of saved collections. Index 0 is a placeholder
        // that isComplete rejects.
        selectChoice = new Choice();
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
        selectChoice.setBounds(0, 24, 161, 21);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(selectChoice,
                gbc);
        selectPanel.add(selectChoice);

        label3 = new Label("Match:");
        label3.setBounds(173, 0, 49, 23);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 3, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(label3, gbc);
        selectPanel.add(label3);

        // Also stored by index as .match; index 0 is the placeholder that isComplete rejects.
        matchChoice = new Choice();
        matchChoice.addItem("Pick type");
        matchChoice.addItem("GTR");
        matchChoice.addItem("GEQ");
        matchChoice.addItem("EQL");
        matchChoice.addItem("NEQ");
        matchChoice.addItem("LEQ");
        matchChoice.addItem("LSS");
        matchChoice.addItem("MATCH");
        matchChoice.setBounds(170, 24, 76, 21);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(matchChoice,
                gbc);
        selectPanel.add(matchChoice);

        label4 = new Label("Value:");
        label4.setBounds(258, 0, 48, 23);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 3, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(label4, gbc);
        selectPanel.add(label4);

        // Given a weightx of 10 and horizontal fill so it takes the spare width of the row.
        valueText = new TextField(10);
        valueText.setBounds(255, 23, 141, 22);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 10.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);

        ((GridBagLayout) selectPanel.getLayout()).setConstraints(valueText, gbc);
        selectPanel.add(valueText);

        controlPanel = new Panel();
        controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        controlPanel.setBounds(insets().left,
                insets().top + 410,
                456, 10);

        add("South", controlPanel);

        setTitle("Show/Modify Collections");

        SymWindow lWindow = new SymWindow(this);
        addWindowListener(lWindow);

        SymComponent lComponent = new SymComponent();
        addComponentListener(lComponent);

        SymItem lItem = new SymItem();
        collectionList.addItemListener(lItem);
        selectChoice.addItemListener(lItem);
        matchChoice.addItemListener(lItem);

        SymText lText = new SymText();
        descText.addTextListener(lText);
        valueText.addTextListener(lText);

        // Stored so initDialog can fetch preferences and okButton_Clicked can send the results.
        pview = (Pview) parent;

        // Control button keys start at 1, list button keys start at 6.
        String[] controlLabels = {"OK", "Add", "Clear", "Cancel", "Help"};
        // The button keys 1 to 5 follow the label order and match OK_BUTTON through HELP_BUTTON;
        // OK starts as the default button.
        control_buttons = new MultiButton(this, controlLabels, "East", OK_BUTTON);
        controlPanel.add(control_buttons);

        // Clicks from this row arrive as 6, 7 and 8 in label order and are routed by
        // MultiButton_Clicked.
        String[] listLabels = {"Move Up", "Move Down", "Delete"};
        list_buttons = new MultiButton(this, listLabels, "North", 6);
        listPanel.add(list_buttons);                // Adds to listPanel

        BorderPanel bPanel;

        // The Add button's label is switched between Add and Modify through this Button, taken as
        // the first child of the BorderPanel that MultiButton returns for ADD_BUTTON.
        bPanel = control_buttons.getButton(ADD_BUTTON);
        addButton = (Button) bPanel.getComponent(0);

        // Outside Windows the list gets the system text background colour.
        if (!OS.isWindows()) {
            collectionList.setBackground(SystemColor.text);
        }

        //Set initial focus.
        descText.requestFocus();
    }

    /**
     * Same as the two-argument constructor, then replaces the fixed title.
     */
    public CollectionsDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Reloads state only when the dialog is not already on screen, so calling show() on a visible
     * dialog keeps any unsaved edits.
     */
    public void show() {
        if (!isShowing()) {
            initDialog();
            control_buttons.setDefaultButton(OK_BUTTON);
        }
        super.show();
    }

    /**
     * Rebuilds the list widget from the stored Collections.list and selects the given index. With
     * no stored list, the form is reset to a blank new entry.
     */
    void initList(int index) {
        int count = collectionList.getItemCount();
        if (count > 0) {
            collectionList.removeAll();
        }

        collections = config.getStrings("Collections.list");
        if (collections != null) {
            for (int i = 0; i < collections.length; ++i) {
                collectionList.add(collections[i]);
            }
            // select() does not fire an item event, so the row's details are loaded explicitly;
            // passing null skips the save-before-load step in collectionList_ListSelect.
            collectionList.select(index);
            collectionList_ListSelect(null);
        } else {
            initNewDetails();
        }
    }

    /**
     * Resets every change flag, fetches a fresh config from pview and restores or computes the
     * window position. It must run before rect is used by the component listeners.
     */
    void initDialog() {
        config = pview.getPreferences("Collections");

        // This snapshot is what okButton_Clicked compares against to find deletions.
        orig_collections = config.getStrings("Collections.list");
        initList(0);

        list_buttons.setDefaultButton(0);

        collectionsChanged = false;
        collectionsRemoved = false;
        orderChanged = false;

        configChanged = false;
        windowMoved = false;
        windowResized = true;

        // A stored width of 0 is taken as no saved bounds, and the dialog is placed by
        // MiscUtils.locateDialog instead.
        int width = config.getInteger("Collections.width");

        if (width != 0) {
            setBounds(config.getInteger("Collections.x"),
                    config.getInteger("Collections.y"),
                    width, config.getInteger("Collections.height"));
            // On Windows the first move after restoring bounds is not absorbed, so the next move
            // marks configChanged at once.
            if (OS.isWindows()) {
                windowMoved = true;
            }
        } else {
            MiscUtils.locateDialog(this);
            windowResized = true;
        }

        // Baseline for the move and resize checks in SymComponent.
        rect = getBounds();

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Routes button keys: 1 to 5 come from the bottom row in the order of controlLabels, and 6 to
     * 8 from the list column in the order of listLabels. Any other key is ignored.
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
                // Opens help on the topic for this dialog.
                Pview.getGPAHelp().helpOn(pv_Define_Collections);

                break;
            case 6:
                upButton_Clicked(multikey);
                break;
            case 7:
                downButton_Clicked(multikey);
                break;
            case 8:
                deleteButton_Clicked(multikey);
                break;
            default:
                break;
        }
    }

    /**
     * The form is complete only when the description and value have non-blank text (whitespace
     * alone counts as empty) and both choices are off their placeholder item at index 0.
     */
    boolean isComplete() {
        String description;
        String match_value;

        description = descText.getText().trim();

        if (description.length() == 0) {
            return false;
        }

        match_value = valueText.getText().trim();

        if (match_value.length() == 0) {
            return false;
        }

        if (selectChoice.getSelectedIndex() == 0) {
            return false;
        }

        if (matchChoice.getSelectedIndex() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Writes the form to config under a key built from the description and appends the description
     * to Collections.list when it is new. It returns with no change if the form is incomplete, if
     * no stored property differs, or if the description is already listed (a modify).
     */
    void addButton_Clicked(int multikey) {
        if (!isComplete()) {
            return;
        }

        String description;
        String key;
        boolean isChanged;

        description = descText.getText().trim();

        // Spaces become underscores so the description can sit inside a property name; for
        // example, "My Apps" is stored under Collections.item.My_Apps.value and its sibling keys.
        key = description.replace(' ', '_');

        // A missing .value property marks a new collection, which counts as changed even when
        // every updateProperty below reports no change.
        isChanged = !(config.isPresent("Collections.item." + key + ".value"));

        if (config.updateProperty("Collections.item." + key + ".select",
                selectChoice.getSelectedIndex())) {
            isChanged = true;
        }

        if (config.updateProperty("Collections.item." + key + ".match",
                matchChoice.getSelectedIndex())) {
            isChanged = true;
        }

        if (config.updateProperty("Collections.item." + key + ".value",
                valueText.getText())) {
            isChanged = true;
        }

        if (config.updateProperty("Collections.item." + key + ".excludeProcess",
                excludeCheckbox.getState())) {
            isChanged = true;
        }

        // Nothing differs from what is stored, so no flags are raised and the list is left alone.
        if (isChanged == false) {
            return;
        }

        // Per-item flag marking this collection as edited, in addition to the dialog-wide flags
        // set next.
        config.setBoolean("Collections.item." + key + ".isChanged", true);

        configChanged = true;

        collectionsChanged = true;

        String[] new_collections;
        String[] current_collections;

        int current_length = 0;
        int j = 0;

        current_collections = config.getStrings("Collections.list");

        if (current_collections != null) {
            current_length = current_collections.length;

            for (int i = 0; i < current_length; ++i) {
                // An existing description means a modify: the properties are already written, so
                // the list needs no new entry.
                if (description.equals(current_collections[i])) {
                    return;
                }
            }
        }

        // Copies the old list into an array one longer and puts the new description last; for
        // example, three entries become four, with the new one at index 3.
        new_collections = new String[current_length + 1];

        j = 0;

        for (int i = 0; i < current_length; ++i) {
            new_collections[j++] = current_collections[i];
        }

        new_collections[j] = description;

        config.setString("Collections.list", new_collections);

        // The item count before reloading equals the index of the newly appended entry, so the new
        // row ends up selected.
        initList(collectionList.getItemCount());
        addButton.setLabel("Modify");
        control_buttons.setDefaultButton(OK_BUTTON);
    }

    /**
     * Swaps the selected entry with the one above it in the stored list and reloads with the moved
     * entry still selected. Nothing happens with no selection or when the first row is selected.
     */
    void upButton_Clicked(int multikey) {
        int position = collectionList.getSelectedIndex();

        if ((position == -1) || (position == 0)) {
            return;
        }

        String[] current_collections;
        String description;

        current_collections = config.getStrings("Collections.list");

        if (current_collections != null) {
            description = current_collections[position];
            current_collections[position] = current_collections[position - 1];
            current_collections[position - 1] = description;
        }

        config.setString("Collections.list", current_collections);

        configChanged = true;

        collectionsChanged = true;

        orderChanged = true;

        // Reselects the entry at its new place; for example, moving index 2 up reloads with index
        // 1 selected.
        initList(position - 1);
    }

    /**
     * Mirror of upButton_Clicked: swaps with the entry below. Nothing happens with no selection or
     * on the last row.
     */
    void downButton_Clicked(int multikey) {
        int position = collectionList.getSelectedIndex();

        if ((position == -1) || (position == collectionList.getItemCount() - 1)) {
            return;
        }

        String[] current_collections;
        String description;

        current_collections = config.getStrings("Collections.list");

        if (current_collections != null) {
            description = current_collections[position];
            current_collections[position] = current_collections[position + 1];
            current_collections[position + 1] = description;
        }

        config.setString("Collections.list", current_collections);

        configChanged = true;

        collectionsChanged = true;

        orderChanged = true;

        // For example, with five rows, moving index 2 down swaps it with index 3 and reloads with
        // index 3 selected.
        initList(position + 1);
    }

    /**
     * Blanks the form and the list selection for a fresh entry and disables Add and all three list
     * buttons until the user types a complete entry.
     */
    void initNewDetails() {
        descText.setText("");
        selectChoice.select(0);
        matchChoice.select(0);
        valueText.setText("");
        excludeCheckbox.setState(false);
        collectionList.deselect(collectionList.getSelectedIndex());

        addButton.setLabel("Add");
        control_buttons.setButtonState(ADD_BUTTON, false);

        list_buttons.setButtonState(UP_BUTTON, false);
        list_buttons.setButtonState(DOWN_BUTTON, false);
        list_buttons.setButtonState(DELETE_BUTTON, false);

        descText.requestFocus();
    }

    void clearButton_Clicked(int multikey) {
        initNewDetails();
    }

    /**
     * Runs on every text or choice change. The label shows Modify when a .value property already
     * exists for the typed description's key, otherwise Add, and Add is enabled only while the
     * form is complete.
     */
    void descText_KeyRelease() {
        boolean enable = isComplete();

        String description = descText.getText().trim();

        if (description.length() == 0) {
            addButton.setLabel("Add");
        } else {
            String key = description.replace(' ', '_');

            if (config.isPresent("Collections.item." + key + ".value")) {
                addButton.setLabel("Modify");
            } else {
                addButton.setLabel("Add");
            }
        }

        control_buttons.setButtonState(ADD_BUTTON, enable);
    }

    /**
     * Deletes the selected collection's five properties and blanks its slot in Collections.list;
     * the removal is reported to pview only when OK is pressed.
     */
    void deleteButton_Clicked(int multikey) {
        String description = collectionList.getSelectedItem();

        if (description == null) {
            return;
        }

        description = description.trim();

        String key = description.replace(' ', '_');

        config.remove("Collections.item." + key + ".select");
        config.remove("Collections.item." + key + ".match");
        config.remove("Collections.item." + key + ".value");
        config.remove("Collections.item." + key + ".excludeProcess");
        config.remove("Collections.item." + key + ".isChanged");

        configChanged = true;

        collectionsRemoved = true;

        String[] current_collections;

        current_collections = config.getStrings("Collections.list");

        if (current_collections != null) {
            for (int i = 0; i < current_collections.length; ++i) {
                if (description.equals(current_collections[i])) {
                    // The slot is replaced by an empty string rather than removed, so the array
                    // keeps its length.
                    current_collections[i] = new String("");
                    break;
                }
            }
        }

        config.setString("Collections.list", current_collections);

        // The removed row's neighbour is then selected: for example, with three rows and the last
        // (index 2) deleted, index 1 is selected; deleting the only row resets the form instead.
        int n = collectionList.getSelectedIndex();
        int count = collectionList.getItemCount();

        if (count == 1) {
            collectionList.removeAll();
            initNewDetails();
        } else {
            collectionList.remove(n);
            if (n == count - 1) {
                n--;
            }

            collectionList.select(n);

            collectionList_ListSelect(null);
        }
    }

    /**
     * Loads the selected row into the form and sets the list buttons for its position. A user
     * click (non-null event) first saves whatever the form held for the previously shown
     * collection.
     */
    void collectionList_ListSelect(ItemEvent event) {
        String description = collectionList.getSelectedItem();

        if (description == null) {
            return;
        }

        // Index is taken before the save because addButton_Clicked may reload the list and move
        // the selection.
        if (event != null) {
            int index = collectionList.getSelectedIndex();
            addButton_Clicked(ADD_BUTTON);
            // A new entry is appended and selected; the clicked row keeps its index.
            collectionList.select(index);
        }

        description = description.trim();

        String key = description.replace(' ', '_');

        descText.setText(description);

        // The stored indices and values fill the form; the form therefore reflects the row that
        // was clicked, not the one just saved.
        selectChoice.select(config.getInteger("Collections.item." + key + ".select"));
        matchChoice.select(config.getInteger("Collections.item." + key + ".match"));
        valueText.setText(config.getString("Collections.item." + key + ".value"));
        excludeCheckbox.setState(config.getBoolean("Collections.item." + key + ".excludeProcess"));

        int count;
        int index;

        list_buttons.setButtonState(DELETE_BUTTON, true);
        control_buttons.setButtonState(ADD_BUTTON, true);

        count = collectionList.getItemCount();
        index = collectionList.getSelectedIndex();

        // Up and Down are enabled only with more than one row, then Up is turned off on the first
        // row and Down on the last; a single row leaves both as they were.
        if (count > 1) {
            list_buttons.setButtonState(UP_BUTTON, true);
            list_buttons.setButtonState(DOWN_BUTTON, true);
        }

        if (index == 0) {
            list_buttons.setButtonState(UP_BUTTON, false);
        }

        if (index == count - 1) {
            list_buttons.setButtonState(DOWN_BUTTON, false);
        }

        addButton.setLabel("Modify");
        control_buttons.setDefaultButton(OK_BUTTON);
    }

    /**
     * Hides the dialog without calling setPreferences or notifying pview; the next show reloads
     * config through getPreferences.
     */
    void cancelButton_Clicked(int multikey) {
        setVisible(false);

        return;
    }

    /**
     * Saves the form, hides the dialog and, if anything changed, writes the bounds, reports
     * deletions and changes to pview, and hands the config back.
     */
    void okButton_Clicked(int multikey) {
        // The form is saved first so an entry typed but not yet added is kept; an incomplete form
        // is skipped silently.
        addButton_Clicked(multikey);

        setVisible(false);

        rect = getBounds();

        if (configChanged == true) {
            config.setInteger("Collections.x", rect.x);
            config.setInteger("Collections.y", rect.y);
            config.setInteger("Collections.width", rect.width);
            config.setInteger("Collections.height", rect.height);

            // Each original name still present in the current list is blanked in orig_collections,
            // so only deleted names are left non-empty and sent to sendRemoveCollection. For
            // example, an original list of A, B, C against a current one of A, "", C reports B.
            if (collectionsRemoved == true) {
                String[] current_collections;

                current_collections = config.getStrings("Collections.list");

                int current_length = 0;
                int orig_length = 0;

                if (current_collections != null) {
                    current_length = current_collections.length;
                }

                if (orig_collections != null) {
                    orig_length = orig_collections.length;
                }

                for (int i = 0; i < orig_length; ++i) {
                    for (int j = 0; j < current_length; ++j) {
                        if (current_collections[j].equals(orig_collections[i])) {
                            orig_collections[i] = "";
                            break;
                        }
                    }
                    if (orig_collections[i].length() != 0) {
                        pview.sendRemoveCollection(orig_collections[i]);
                    }
                }
                collectionsRemoved = false;
            }

            // Sent after the removals, with orderChanged telling the receiver whether entries were
            // moved.
            if (collectionsChanged == true) {
                pview.sendCollections(orderChanged, config);
                collectionsChanged = false;
            }

            pview.setPreferences("Collections", config);

            configChanged = false;
        }
    }

    /**
     * Keys for the bottom row, in the order of controlLabels.
     */
    final int OK_BUTTON = 1;
    final int ADD_BUTTON = 2;
    final int CLEAR_BUTTON = 3;
    final int CANCEL_BUTTON = 4;
    final int HELP_BUTTON = 5;
    final int CONTROL_BUTTONS = 5;

    MultiButton list_buttons;

    /**
     * Button positions within list_buttons used with setButtonState, while clicks from that row
     * arrive in MultiButton_Clicked as 6, 7 and 8.
     */
    final int UP_BUTTON = 1;
    final int DOWN_BUTTON = 2;
    final int DELETE_BUTTON = 3;
}
