/*
 * Shows a dialog of column checkboxes on three tabs (Identity, Resource, Time) and saves the
 * choices and the dialog's bounds in the "CollectionCols" preferences group. Each time show()
 * opens it, initDialog() reloads the checkbox states and bounds from the parent Pview's
 * preferences and resets the change flags. Checkbox toggles, and some moves and resizes, set
 * configChanged through the item and component listeners. OK writes every setting back and calls
 * changeColumns only when that flag is set. Cancel and closing the window just hide the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import symantec.itools.lang.OS;

/**
 * Implements multiButtonCallback so the MultiButton built in the constructor can report clicks to
 * MultiButton_Clicked.
 */
class CollectionColumnsDialog extends Dialog implements PviewDef, multiButtonCallback {
    Panel panel1;
    FixedTabPanel tabPanel;
    Panel identityPanel;
    Checkbox virtualSizeCheckbox, physicalSizeCheckbox, threadCountCheckbox, 
    readCountCheckbox, writeCountCheckbox, pageFaultCheckbox, 
    collectionCheckbox, percentCPUCheckbox, userCPUCheckbox, 
    systemCPUCheckbox, cumPercentCPUCheckbox, cumCPUCheckbox;

    Panel resourcePanel, timePanel;
    Panel controlPanel;
    MultiButton control_buttons;

    /**
     * Keys compared against the value passed to MultiButton_Clicked; OK_BUTTON is also the key
     * made the default button.
     */
    final int OK_BUTTON = 1;
    final int CANCEL_BUTTON = 2;
    final int HELP_BUTTON = 3;

    final int CONTROL_BUTTONS = 3;


    /**
     * Set from the parent frame in the constructor; supplies and stores the preferences and
     * receives changeColumns on OK.
     */
    Pview pview;
    /**
     * Loaded fresh in each initDialog, so edits written by okButton_Clicked go into the copy
     * fetched for this showing.
     */
    Preferences config;
    /**
     * Only assigned by the TableColumns constructor; with the other constructors it stays null
     * when passed to changeColumns.
     */
    TableColumns columns;

    /**
     * Gates saving in okButton_Clicked; set by any checkbox toggle, by resizes, and by moves once
     * windowMoved is armed.
     */
    boolean configChanged;
    boolean windowMoved;
    boolean windowResized;
    /**
     * Last known bounds; the component listener ignores events whose size or position match it,
     * and compares against it.
     */
    Rectangle rect;


    /**
     * The chained constructor sets the default title, which this call then replaces.
     */
    public CollectionColumnsDialog(Frame parent, String title, boolean modal) {
        this(parent,modal);
        this.setTitle(title);
    }

    /**
     * Keeps the table columns for changeColumns; the title stays the default one set in the
     * chained constructor.
     */
    public CollectionColumnsDialog(Frame parent, TableColumns columns, boolean modal) {
        this(parent,modal);
        this.columns = columns;
    }

    /**
     * Builds the layout: a 1-pixel-high empty North panel, the tab panel in the Center and the
     * button row in the South.
     */
    public CollectionColumnsDialog(Frame parent, boolean modal) {
        super(parent, modal);
        
        setLayout(new BorderLayout(0,5));
        setVisible(false);
        // Outer size is the 392 by 228 content area plus the frame insets on each side.
        setSize(insets().left+insets().right+392,
        insets().top+insets().bottom+228);
        panel1 = new Panel();
        panel1.setLayout(null);
        
        panel1.setBounds(insets().left,insets().top,392,1);
        add("North", panel1);
        tabPanel = new FixedTabPanel();
        
        
        try {
            // Label order fixes the tab indices used below: 0 Identity, 1 Resource, 2 Time. A
            // vetoed change is swallowed.
            tabPanel.setPanelLabels(new String[] { "Identity", "Resource", "Time" });
        }
        catch (PropertyVetoException e) {
        }
        try {
            // Starts on the Time tab during construction; initDialog switches to tab 0 before
            // every showing.
            tabPanel.setCurrentPanelNdx(2);
        }
        catch (PropertyVetoException e) {
        }
        
        tabPanel.setBounds( insets().left, insets().top, 392, 208);
        add("Center", tabPanel);
        identityPanel = new Panel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        identityPanel.setLayout(gridBagLayout);
        identityPanel.setVisible(false);
        identityPanel.setBounds(12,33,368,155);
        // Tab panels are added in the same order as the labels.
        tabPanel.add(identityPanel);
        collectionCheckbox = new Checkbox("Description");
        collectionCheckbox.setBounds(10,66,93,23);
        GridBagConstraints gbc = new GridBagConstraints();
        // Single cell at column 0, row 0, left-aligned with a 10-pixel left inset; unit weights
        // spread the free space around it.
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) identityPanel.getLayout()).setConstraints(collectionCheckbox, gbc);
        identityPanel .add(collectionCheckbox);
        
        
        resourcePanel = new Panel();
        gridBagLayout = new GridBagLayout();
        resourcePanel.setLayout(gridBagLayout);
        resourcePanel.setVisible(false);
        resourcePanel.setBounds(12,33,368,155);
        tabPanel.add(resourcePanel);
        virtualSizeCheckbox = new Checkbox("Virtual Size");
        
        // The explicit bounds are superseded once GridBagLayout lays out the panel; the
        // constraints decide the real position.
        virtualSizeCheckbox.setBounds(10,15,90,23);
        gbc = new GridBagConstraints();
        // Resource tab grid: column 0 holds Virtual Size, Physical Size and Thread Count in rows 0
        // to 2; column 1 holds the I/O Read, I/O Write and Page Faults boxes.
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(virtualSizeCheckbox,
        gbc);
        resourcePanel .add(virtualSizeCheckbox);
        physicalSizeCheckbox = new Checkbox("Physical Size");
        
        physicalSizeCheckbox.setBounds(10,66,102,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(physicalSizeCheckbox,
        gbc);
        resourcePanel .add(physicalSizeCheckbox);
        threadCountCheckbox = new Checkbox("Thread Count");
        
        threadCountCheckbox.setBounds(10,117,105,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(threadCountCheckbox,
        gbc);
        resourcePanel .add(threadCountCheckbox);
        readCountCheckbox = new Checkbox("I/O Read Counts");
        
        readCountCheckbox.setBounds(181,15,121,23);
        gbc = new GridBagConstraints();
        // Second-column cells use no left inset, unlike column 0's 10 pixels.
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(readCountCheckbox,
        gbc);
        resourcePanel .add(readCountCheckbox);
        writeCountCheckbox = new Checkbox("I/O Write Counts");
        
        writeCountCheckbox.setBounds(181,66,119,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(writeCountCheckbox,
        gbc);
        resourcePanel .add(writeCountCheckbox);
        pageFaultCheckbox = new Checkbox("Page Faults");
        
        pageFaultCheckbox.setBounds(181,117,96,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 2; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) resourcePanel.getLayout()).setConstraints(pageFaultCheckbox,
        gbc);
        resourcePanel .add(pageFaultCheckbox);
        
        timePanel = new Panel();
        gridBagLayout = new GridBagLayout();
        timePanel.setLayout(gridBagLayout);
        timePanel.setBounds(12,33,368,164);
        tabPanel.add(timePanel);
        percentCPUCheckbox = new Checkbox("%CPU");
        
        percentCPUCheckbox.setBounds(10,16,67,23);
        gbc = new GridBagConstraints();
        // Time tab grid: column 0 holds %CPU, User CPU and System CPU; column 1 holds the two
        // cumulative boxes in rows 0 and 1, leaving row 2 empty.
        gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) timePanel.getLayout()).setConstraints(percentCPUCheckbox,
        gbc);
        timePanel .add(percentCPUCheckbox);
        userCPUCheckbox = new Checkbox("User CPU");
        
        userCPUCheckbox.setBounds(10,70,86,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) timePanel.getLayout()).setConstraints(userCPUCheckbox, gbc);
        timePanel .add(userCPUCheckbox);
        systemCPUCheckbox = new Checkbox("System CPU");
        
        systemCPUCheckbox.setBounds(10,124,100,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 2; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 10, 0, 0);
        ((GridBagLayout) timePanel.getLayout()).setConstraints(systemCPUCheckbox,
        gbc);
        timePanel .add(systemCPUCheckbox);
        cumPercentCPUCheckbox = new Checkbox("Cumulative %CPU");
        
        cumPercentCPUCheckbox.setBounds(173,16,132,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timePanel.getLayout()).setConstraints(cumPercentCPUCheckbox,
        gbc);
        timePanel .add(cumPercentCPUCheckbox);
        cumCPUCheckbox = new Checkbox("Cumulative CPU");
        
        cumCPUCheckbox.setBounds(173,70,121,23);
        gbc = new GridBagConstraints();
        gbc.gridx = 1; gbc.gridy = 1; gbc.weightx = 1.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.WEST; gbc.fill =GridBagConstraints.NONE; gbc.insets = new Insets(0, 0, 0, 0);
        ((GridBagLayout) timePanel.getLayout()).setConstraints(cumCPUCheckbox, gbc);
        timePanel .add(cumCPUCheckbox);
        controlPanel = new Panel();
        // Right-aligned row for the OK, Cancel and Help buttons.
        controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
        controlPanel.setBounds(insets().left,insets().top+218,392,10);
        add("South", controlPanel);
        
        this.setTitle("Select Collection Columns");
        
        // Closing the window hides the dialog without saving, like Cancel.
        SymWindow lWindow = new SymWindow(this);
        this.addWindowListener(lWindow);
        
        // Watches moves and resizes so changes in geometry can mark the configuration as changed.
        SymComponent lComponent = new SymComponent();
        this.addComponentListener(lComponent);
        
        // Every component on each tab is a checkbox; all share one item listener
        SymItem lItem = new SymItem();
        // The cast below throws ClassCastException if a non-Checkbox component is ever added to a
        // tab.
        int tabCount = tabPanel.countTabs();
        for (int i=0; i<tabCount; i++) {
            Panel tab = (Panel) tabPanel.getTabPanel(i);
            int componentCount = tab.getComponentCount();
            for (int q=0; q<componentCount; q++) {
                Checkbox checkbox = (Checkbox) tab.getComponent(q);
                checkbox.addItemListener(lItem);
            }
        }
        // The parent frame must be a Pview, or this cast throws ClassCastException.
        pview = (Pview) parent;
        
        //Register to get multiButton callbacks
        control_buttons = new MultiButton(this);
        controlPanel.add(control_buttons);
        
    }
    
    /**
     * Reloads preferences only when the dialog is not already on screen, so a repeated show() on a
     * visible dialog keeps unsaved checkbox edits.
     */
    public void show() {
        if(!isShowing()) {
            initDialog();
            
            //Set the default button
            control_buttons.setDefaultButton(OK_BUTTON);
        }
        super.show();
    }
    
    
    void initDialog() {
        
        // Each showing starts from the stored preferences, so edits discarded by Cancel do not
        // reappear.
        config = pview.getPreferences("CollectionCols");
        
        
        collectionCheckbox.setState(config.getBoolean("CollectionCols.COLL"));
        
        virtualSizeCheckbox.setState(config.getBoolean("CollectionCols.VSIZE"));
        physicalSizeCheckbox.setState(config.getBoolean("CollectionCols.PSIZE"));
        pageFaultCheckbox.setState(config.getBoolean("CollectionCols.PAGEF"));
        readCountCheckbox.setState(config.getBoolean("CollectionCols.IORC"));
        writeCountCheckbox.setState(config.getBoolean("CollectionCols.IOWC"));
        threadCountCheckbox.setState(config.getBoolean("CollectionCols.THREADC"));
        
        percentCPUCheckbox.setState(config.getBoolean("CollectionCols.PCPU"));
        userCPUCheckbox.setState(config.getBoolean("CollectionCols.UCPU"));
        systemCPUCheckbox.setState(config.getBoolean("CollectionCols.SCPU"));
        cumPercentCPUCheckbox.setState(config.getBoolean("CollectionCols.CPCPU"));
        cumCPUCheckbox.setState(config.getBoolean("CollectionCols.CCPU"));
        
        // The windowMoved and windowResized flags gate the component listener. A resize copies
        // windowResized into configChanged and a move ORs windowMoved into it, and each then sets
        // its flag true. A move therefore counts as a change only if windowMoved was already true,
        // so with windowMoved false the first move after opening is ignored.
        configChanged = false;
        windowMoved = false;
        windowResized = true;
        // A stored width of 0 means no saved geometry. For example, a saved width of 400 restores
        // x, y, 400 and the saved height. On Windows it also arms windowMoved, so the next real
        // move marks a change.
        int width = config.getInteger("CollectionCols.width");
        if( width != 0 ) {
            setBounds(config.getInteger("CollectionCols.x"),config.getInteger("CollectionCols.y"),
            width,
            config.getInteger("CollectionCols.height"));
            if( OS.isWindows() ) {
                windowMoved = true;
            }
        }
        else {
            // Without saved geometry, MiscUtils.locateDialog places the dialog instead.
            MiscUtils.locateDialog(this);
            windowResized= true;
        }
        // Baseline for the component listener, taken after the position is set so the placement
        // above is not treated as a user move.
        rect = getBounds();
        
        try {
            // Always opens on the Identity tab; a vetoed switch is ignored.
            tabPanel.setCurrentPanelNdx(0);
        }
        catch (PropertyVetoException e) {
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        
    }
    
    //MultiButton callback
    public void MultiButton_Clicked(int multikey) {
        // OK and Cancel both end by hiding the dialog. Help falls through to the empty default and
        // leaves the dialog open.
        switch(multikey) {
            case OK_BUTTON:
                okButton_Clicked(multikey);
                break;
            case CANCEL_BUTTON:
                cancelButton_Clicked(multikey);
                break;
            case HELP_BUTTON:
                Pview.getGPAHelp().helpOn(pv_Select_Collection_Columns);
            default:
        }
    }
    
    /**
     * Hides without writing anything; config and the checkbox states are rebuilt from preferences
     * on the next show.
     */
    void cancelButton_Clicked(int multikey) {
        setVisible(false);
    }
    
    /**
     * Takes the current bounds, then, only if something changed, writes the geometry and all
     * eleven checkbox entries, stores the group through pview and applies the columns. When
     * nothing changed it only hides.
     */
    void okButton_Clicked(int multikey) {
        rect = getBounds();
        if (configChanged) {
            config.setInteger("CollectionCols.x", rect.x);
            config.setInteger("CollectionCols.y", rect.y);
            config.setInteger("CollectionCols.width", rect.width);
            config.setInteger("CollectionCols.height", rect.height);
            
            // Each call is passed the Checkbox object itself rather than a boolean.
            config.setBoolean("CollectionCols.COLL", collectionCheckbox);
            config.setBoolean("CollectionCols.VSIZE",virtualSizeCheckbox);
            config.setBoolean("CollectionCols.PSIZE",physicalSizeCheckbox);
            config.setBoolean("CollectionCols.PAGEF",pageFaultCheckbox);
            config.setBoolean("CollectionCols.IORC",readCountCheckbox);
            config.setBoolean("CollectionCols.IOWC",writeCountCheckbox);
            config.setBoolean("CollectionCols.THREADC",threadCountCheckbox);
            
            config.setBoolean("CollectionCols.PCPU",percentCPUCheckbox);
            config.setBoolean("CollectionCols.UCPU",userCPUCheckbox);
            config.setBoolean("CollectionCols.SCPU",systemCPUCheckbox);
            config.setBoolean("CollectionCols.CPCPU",cumPercentCPUCheckbox);
            config.setBoolean("CollectionCols.CCPU",cumCPUCheckbox);
            pview.setPreferences("CollectionCols", config);
            
            pview.changeColumns(columns);
            // Cleared so a later OK with no further edits does not save again.
            configChanged = false;
        }
        setVisible(false);
        
        
    }
    
    /**
     * Static, so it holds the dialog explicitly; it acts only when the closing window is that
     * dialog.
     */
    static class SymWindow extends WindowAdapter {
        
        SymWindow(CollectionColumnsDialog adaptee) {
            this.adaptee = adaptee;
        }
        
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == adaptee)
                adaptee_windowClosing(event);
        }
        
        void adaptee_windowClosing(WindowEvent event) {
            adaptee.setVisible(false);
        }
        
        private CollectionColumnsDialog adaptee;
    }
    
    /**
     * Compares each event's bounds with rect, so events that do not change size or position are
     * ignored. With windowMoved false, a drag from (100,100) to (120,100) only arms the flag; a
     * second drag to (140,100) sets configChanged.
     */
    class SymComponent implements ComponentListener {
        public void componentResized(ComponentEvent e) {
            Object object = e.getSource();
            if( object == CollectionColumnsDialog.this ) {
                Rectangle newRect = ((CollectionColumnsDialog)object).getBounds();
                if( newRect.width != rect.width
                || newRect.height != rect.height) {
                    // In the shown code windowResized is only ever set true, so after initDialog
                    // any real resize sets configChanged true.
                    configChanged = windowResized;
                    windowResized = true;
                    rect = newRect;
                }
            }
        }
        public void componentMoved (ComponentEvent e) {
            Object object = e.getSource();
            if( object == CollectionColumnsDialog.this ) {
                Rectangle newRect = ((CollectionColumnsDialog)object).getBounds();
                if( newRect.x != rect.x
                || newRect.y != rect.y) {
                    // ORs into configChanged so a first, unarmed move cannot clear a change
                    // already recorded by a checkbox or a resize.
                    configChanged = configChanged || windowMoved;
                    windowMoved = true;
                    rect =newRect;
                }
            }
        }
        public void componentShown     (ComponentEvent e) {
        }
        public void componentHidden    (ComponentEvent e) {
        }
    }
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            event.getSource();
        }
    }
    /**
     * Any toggle marks the configuration changed, even one that restores the original state, and
     * makes OK the default button again.
     */
    class SymItem implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            e.getItemSelectable();
            
                control_buttons.setDefaultButton(OK_BUTTON);
                configChanged = true;
        }
    }
    
}
