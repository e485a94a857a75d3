/*
 * Lets the user view and edit the client options held by the Pview parent frame. These are the
 * program path and arguments to run, two message display flags and the row count of the message
 * dialog, shown beside the read-only local host address and working directory. The constructor
 * builds the widget tree and wires the listeners. show refreshes every field from Pview and the
 * system each time the dialog goes from hidden to showing. OK in the button bar, or Enter in the
 * program path field, writes the edited values back to Pview and hides the dialog. Cancel and the
 * window close box hide it without writing anything.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.util.spinner.NumericSpinner;

/**
 * Receives button clicks from its MultiButton through multiButtonCallback, which delivers one of
 * the key constants declared at the end of the class to MultiButton_Clicked.
 */
public class EnvironmentDialog extends Dialog implements PviewDef, multiButtonCallback {

    public EnvironmentDialog(Frame parent, boolean modal) {
        // The parent must be a Pview, because it is cast to one near the end of this constructor;
        // any other Frame throws ClassCastException there.
        super(parent, modal);
  
        setLayout(new BorderLayout(0, 0));
        setVisible(false);
        // Before a peer exists, insets() returns zeros, so this sets exactly 425 by 315; addNotify
        // later grows the size once the real frame insets are known.
        setSize(insets().left + insets().right + 425, insets().top + insets().bottom + 315);
        
        borderPanel1 = new BorderPanel();
        // The BorderPanel setters declare PropertyVetoException; a veto is ignored and the default
        // bevel, label or alignment stays.
        try { borderPanel1.setBevelStyle(BorderPanel.BEVEL_LOWERED); } catch (PropertyVetoException e) {}
        try { borderPanel1.setLabel("Client Options"); } catch (PropertyVetoException e) {}
        try { borderPanel1.setAlignStyle(0); } catch (PropertyVetoException e) {} 
 
        GridBagLayout gridBagLayout = new GridBagLayout();
        borderPanel1.setLayout(gridBagLayout);
        // Bounds set here are only the initial placement; once the dialog is laid out,
        // BorderLayout and the nested GridBagLayouts compute the real bounds, so layout changes
        // belong in the constraint blocks.
        borderPanel1.setBounds(insets().left,insets().top,425,280);
        add("Center", borderPanel1);

        textPanel = new Panel();
        gridBagLayout = new GridBagLayout();
        textPanel.setLayout(gridBagLayout);
        textPanel.setBounds(0,9,404,92);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // textPanel fills the first grid row of borderPanel1 horizontally, and its own
            // GridBagLayout puts labels in column 0 and fields in column 1.
            gbc.insets = new Insets(0, 0, 0, 0);
            ((GridBagLayout)borderPanel1.getLayout()).setConstraints(textPanel, gbc);
        }
        borderPanel1.add(textPanel);

        label1 = new Label("Host Address:");
        label1.setBounds(10,0,92,23);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            // Labels keep their natural width with a 10-pixel left gap, while fields carry weightx
            // 50 against the labels' 1, so nearly all spare width goes to the fields.
            gbc.insets = new Insets(0, 10, 0, 0);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(label1, gbc);
        }
        textPanel.add(label1);

        addressText = new TextField();
        // The address and working directory are display only; setEditable(false), together with
        // SymFocus bouncing permanent focus to execText, keeps the user out of them.
        addressText.setEditable(false);
        addressText.setBounds(127,0,266,21);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 50.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            // The 3-pixel bottom inset spaces the text rows apart; the last row, argsText, uses 0.
            gbc.insets = new Insets(0, 0, 3, 10);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(addressText, gbc);
        }
        textPanel.add(addressText);

        label2 = new Label("Working Directory:");
        label2.setBounds(10,24,113,23);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 10, 0, 0);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(label2, gbc);
        }
        textPanel.add(label2);

        cwdText = new TextField();
        cwdText.setEditable(false);
        cwdText.setBounds(127,24,266,21);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.weightx = 50.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 3, 10);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(cwdText, gbc);
        }
        textPanel.add(cwdText);

        label3 = new Label("Exe Location:");
        label3.setBounds(10,48,87,23);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 10, 0, 0);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(label3, gbc);
        }
        textPanel.add(label3);

        execText = new TextField();
        execText.setBounds(127,48,266,21);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.weightx = 50.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 3, 10);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(execText, gbc);
        }
        textPanel.add(execText);

        label5 = new Label("Command Args:");
        label5.setBounds(10,72,104,21);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            // This label leaves weighty at its default of 0, but the row still gets spare height
            // because GridBagLayout uses argsText's weighty of 1 for it.
            gbc.weightx = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 10, 0, 0);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(label5, gbc);
        }
        textPanel.add(label5);

        argsText = new TextField();
        argsText.setBounds(127,72,266,21);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.weightx = 50.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 0, 10);
            ((GridBagLayout)textPanel.getLayout()).setConstraints(argsText, gbc);
        }
        textPanel.add(argsText);

        showCheckbox = new Checkbox("Show Messages");
        showCheckbox.setBounds(20,130,122,23);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 4;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            // The checkboxes go straight into borderPanel1 at rows 4 and 5, not into textPanel;
            // the 10-pixel top inset separates them from the text rows.
            gbc.insets = new Insets(10, 20, 0, 0);
            ((GridBagLayout)borderPanel1.getLayout()).setConstraints(showCheckbox, gbc);
        }
        borderPanel1.add(showCheckbox);
      
        traceCheckbox = new Checkbox("Show Trace Messages");
        traceCheckbox.setBounds(20,172,156,23);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(0, 20, 0, 0);
            ((GridBagLayout)borderPanel1.getLayout()).setConstraints(traceCheckbox, gbc);
        }
        borderPanel1.add(traceCheckbox);
    
        rowsPanel = new Panel();
        rowsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        rowsPanel.setBounds(10,205,394,33);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 6;
            // With no weights, row 6 takes no spare space and keeps its FlowLayout's preferred
            // height.
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 10, 0, 0);
            ((GridBagLayout)borderPanel1.getLayout()).setConstraints(rowsPanel, gbc);
        }
        borderPanel1.add(rowsPanel);

        label4 = new Label("Size of Message Dialog in rows");
        label4.setBounds(5,5,186,23);
        rowsPanel.add(label4);

        // The spinner spans 10 to 1000 in steps of 10, and its starting 300 is replaced by Pview's
        // stored row count whenever show refreshes the fields. Because it is editable, its entry
        // field can hold any typed text, which okButton_Clicked passes on as a string.
        rowsSpinner = new NumericSpinner();
        try {
          rowsSpinner.setMin(10);
        } catch (PropertyVetoException ev) {
        }
        try {
          rowsSpinner.setCurrent(300);
        } catch (PropertyVetoException ev) {
        }
        rowsSpinner.setLayout(null);
        try {
          rowsSpinner.setIncrement(10);
        } catch (PropertyVetoException ev) {
        }
        try {
          rowsSpinner.setMax(1000);
        } catch (PropertyVetoException ev) {
        }
        try {
          rowsSpinner.setEditable(true);
        } catch (PropertyVetoException ev) {
        }
        rowsSpinner.setBounds(196,5,67,23);
        rowsPanel.add(rowsSpinner);

        controlPanel = new Panel();
        controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // BorderLayout gives the south button bar its preferred height, not the 10 pixels set
        // here.
        controlPanel.setBounds(insets().left,insets().top + 280,425,10);
        add("South", controlPanel);
        setTitle("Environment Options");

        // Handle  various events.
        SymWindow aWindow = new SymWindow(this);
        // SymWindow routes the close box to Dialog1_WindowClosing.
        this.addWindowListener(aWindow);

        SymAction lAction = new SymAction();
        // Enter in the program path field fires an action event that SymAction treats as OK.
        execText.addActionListener(lAction);

        SymFocus lFocus = new SymFocus();
        // Only the two read-only fields get the focus listener.
        addressText.addFocusListener(lFocus);
        cwdText.addFocusListener(lFocus);

        pview = (Pview) parent;
        // The button bar is given this dialog as its callback and reports clicks to
        // MultiButton_Clicked.
        control_buttons =  new MultiButton(this);
        controlPanel.add(control_buttons);

    }

    /**
     * Grows the dialog by its real insets once the peer exists, and shifts each direct child by
     * the left and top inset. With a top inset of 23 and 4 on the other sides, a 425 by 315 dialog
     * becomes 433 by 342, and each child moves 4 right and 23 down. The flag stops a second
     * addNotify, such as after dispose and a later show, from growing and shifting again.
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();
  
        // Creating the peer is what makes insets() report the frame border sizes used below; the
        // size was read before this, while they were still zero.
        super.addNotify();
  
        if (fComponentsAdjusted)
            return;
  
        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }
  
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    //{{DECLARE_CONTROLS
    symantec.itools.awt.BorderPanel borderPanel1;
    java.awt.Panel textPanel;
    java.awt.Label label1;
    /**
     * Filled by show with the local host address; the field below gets the JVM's user.dir.
     */
    java.awt.TextField addressText;
    java.awt.Label label2;
    java.awt.TextField cwdText;
    java.awt.Label label3;
    /**
     * execText and argsText are the editable program path and argument string, written back
     * trimmed on OK.
     */
    java.awt.TextField execText;
    java.awt.Label label5;
    java.awt.TextField argsText;
    java.awt.Checkbox showCheckbox;
    java.awt.Checkbox traceCheckbox;
    java.awt.Panel rowsPanel;
    java.awt.Label label4;
    /**
     * The spinner's entry text, not a numeric value, is what OK sends to Pview as the message row
     * count.
     */
    symantec.itools.awt.util.spinner.NumericSpinner rowsSpinner;
    java.awt.Panel controlPanel;

    //}}

    // constructor that also sets the dialog title
    public EnvironmentDialog(Frame parent, String title, boolean modal) {
        // Builds the dialog through the two-argument constructor, then replaces its title.
        this(parent, modal);
        setTitle(title);
    }

    /**
     * The owning frame, the source and destination of every option value; it is set from the
     * constructor's parent.
     */
    Pview pview;
    MultiButton control_buttons;

    /**
     * Refreshes the fields only on a hidden-to-showing transition, so calling show on a visible
     * dialog keeps the user's unsaved edits; super.show runs either way.
     */
    public void show() {
        if (!this.isShowing()) {
            MiscUtils.locateDialog(this);
            // If the local host lookup throws UnknownHostException, the address field is left
            // empty.
            String localhost =  new String("");
            try {
                InetAddress our_address = InetAddress.getLocalHost();
                localhost = our_address.getHostAddress();
            } catch (UnknownHostException ev) { }
            addressText.setText(localhost);
            cwdText.setText(System.getProperty("user.dir"));
            execText.setText(pview.getPcontrolPath());
            argsText.setText(pview.getPcontrolArgs());
            showCheckbox.setState(pview.getShowMessages());
            traceCheckbox.setState(pview.getShowTraceMessages());
            try {
                // A PropertyVetoException from the spinner is ignored, leaving its previous value
                // in place.
                rowsSpinner.setCurrent(pview.getMessageRows());
            } catch (PropertyVetoException ev) { }
            // Focus starts in the program path, the first editable field.
            execText.requestFocus();
        }
        super.show();
    }

    /**
     * HELP_BUTTON shows this dialog's help topic.
     */
    public void MultiButton_Clicked(int multikey) {
        // Keys other than the three constants fall through with no effect.
        switch (multikey) {
            case OK_BUTTON:
                okButton_Clicked(multikey);
                break;
            case CANCEL_BUTTON:
                cancelButton_Clicked(multikey);
                break;
            case HELP_BUTTON: 
                Pview.getGPAHelp().helpOn(529L);
                break;
        }
    }

    /**
     * Being static, it reaches the dialog through its own field rather than an enclosing instance.
     */
    static class SymWindow extends java.awt.event.WindowAdapter {
        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog)
                dialog.Dialog1_WindowClosing(event);
        }

        private EnvironmentDialog dialog;

        SymWindow(EnvironmentDialog adaptee) {
            this.dialog = adaptee;
        }
    }


    /**
     * Closing the window acts like Cancel: Pview keeps its previous values.
     */
    void Dialog1_WindowClosing(WindowEvent event) {
        setVisible(false);
    }

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            // Enter in execText commits all fields, not just the path.
            if (object == execText)
                okButton_Clicked(OK_BUTTON);
        }
    }

    class SymFocus implements FocusListener {
        public void focusGained(java.awt.event.FocusEvent event) {
            Object object = event.getSource();
            // Only permanent focus gains are redirected; temporary ones, such as when another
            // window is activated, pass through.
            if (!event.isTemporary() && (object == addressText || object == cwdText))
                execText.requestFocus();
        }
        public void focusLost(java.awt.event.FocusEvent event) {
        }
    }

    /**
     * Discards edits; the fields are reloaded from Pview the next time show finds the dialog
     * hidden.
     */
    void cancelButton_Clicked(int multikey) {
        setVisible(false);
    }

    /**
     * Writes every option to Pview, trimming surrounding white space from the text fields, so a
     * blank path arrives as an empty string. The row count goes over as the spinner's trimmed
     * entry text, so any conversion happens in setMessageRows.
     */
    void okButton_Clicked(int multikey) {
        pview.setPcontrolPath(execText.getText().trim());
        pview.setPcontrolArgs(argsText.getText().trim());
        pview.setShowTraceMessages(traceCheckbox.getState());
        pview.setShowMessages(showCheckbox.getState());
        pview.setMessageRows(rowsSpinner.getEntryFieldText().trim());
        setVisible(false);
    }

    /**
     * Keys sent by the button bar; CONTROL_BUTTONS counts them and shares the value 3 with
     * HELP_BUTTON.
     */
    final int OK_BUTTON = 1,
           CANCEL_BUTTON = 2,
           HELP_BUTTON = 3,
           CONTROL_BUTTONS = 3;

}
