/*
 * Shows a dialog of column checkboxes, spread over four tabs, that chooses which process columns
 * the parent Pview window displays. The choice is stored in the "ProcessCols" preferences together
 * with the dialog's bounds. Each hidden-to-shown transition runs initDialog, which copies the
 * saved flags into the checkboxes and restores the saved bounds or places the dialog with
 * MiscUtils.locateDialog. Item, move and resize listeners share the configChanged flag. OK writes
 * the bounds and every flag back only when that flag is set, then calls pview.changeColumns.
 * Cancel and the window close box only hide the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import symantec.itools.lang.OS;

/**
 * The dialog passes itself as the callback of the MultiButton built in the constructor, and
 * MultiButton_Clicked dispatches on the key constants declared at the end of the class.
 */
class ProcessColumnsDialog extends Dialog implements PviewDef, multiButtonCallback
{

	Panel panel1;
	/**
	 * Holds the pages in the order Identity, Resource, Time, Command. The constructor casts every
	 * component on every page to Checkbox, so each page may hold only checkboxes.
	 */
	FixedTabPanel tabPanel;
	Panel identityPanel;
	java.awt.Checkbox hostCheckbox;
	java.awt.Checkbox pidCheckbox;
	java.awt.Checkbox parentPidCheckbox;
	java.awt.Checkbox userCheckbox;
	java.awt.Checkbox collectionCheckbox;
	Panel resourcePanel;
	java.awt.Checkbox virtualSizeCheckbox;
	java.awt.Checkbox physicalSizeCheckbox;
	java.awt.Checkbox threadCountCheckbox;
	java.awt.Checkbox readCountCheckbox;
	java.awt.Checkbox writeCountCheckbox;
	java.awt.Checkbox pageFaultCheckbox;
	Panel timePanel;
	java.awt.Checkbox percentCPUCheckbox;
	java.awt.Checkbox userCPUCheckbox;
	java.awt.Checkbox systemCPUCheckbox;
	java.awt.Checkbox cumPercentCPUCheckbox;
	java.awt.Checkbox cumCPUCheckbox;
	Panel commandPanel;
	java.awt.Checkbox priorityCheckbox;
	java.awt.Checkbox stateCheckbox;
	java.awt.Checkbox cmdNameCheckbox;
	java.awt.Checkbox cmdLineCheckbox;
	Panel controlPanel;
	/**
	 * The parent frame, cast at construction. It supplies the preferences in initDialog, takes
	 * them back on OK and is asked to change the columns.
	 */
	Pview pview;
	/**
	 * Set only by the TableColumns constructor and passed unchanged to pview.changeColumns on OK.
	 * It stays null when either of the other constructors was used.
	 */
	TableColumns columns;
	/**
	 * The preferences loaded by the latest initDialog. OK writes the bounds and flags into this
	 * same object before handing it back to pview.
	 */
	Preferences  config;
	/**
	 * True once a user toggle, a size change or a counted move has happened since initDialog. OK
	 * saves only while it is set.
	 */
	boolean			configChanged;
	/**
	 * Decides whether the next real move counts as a change; see componentMoved.
	 */
	boolean			windowMoved;
	/**
	 * initDialog always sets this true, so any size change after a load marks the dialog dirty.
	 */
	boolean			windowResized;
	/**
	 * The last bounds seen by the listener, initDialog or OK. Events are compared against it, so
	 * an event that leaves the position or size unchanged does nothing.
	 */
	Rectangle		rect;
	MultiButton		control_buttons;


	/**
	 * Hides the dialog instead of disposing it. The next show() therefore finds it not showing and
	 * reloads the stored settings, which drops any unsaved toggles.
	 */
	static class SymWindow extends WindowAdapter
	{

		private ProcessColumnsDialog dialog;

		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
			{
				dialog.setVisible(false);
			}
		}

		SymWindow(ProcessColumnsDialog dialog)
		{
			this.dialog = dialog;
		}
	}

	/**
	 * Turns real changes of the dialog's bounds into the dirty flag, working against the rect and
	 * the flags that initDialog sets.
	 */
	class SymComponent implements ComponentListener
	{
		public void componentResized(ComponentEvent event)
		{
			Object object = event.getSource();
			if ( object == ProcessColumnsDialog.this )
			{
				Rectangle new_rect = ((ProcessColumnsDialog)object).getBounds();
				// Worked case: rect is 391 wide and windowResized is true after initDialog, so a
				// drag to 400 wide sets configChanged to true. The flag is assigned rather than
				// ORed, but because windowResized is already true, an earlier toggle's true value
				// survives.
				if ((new_rect.width != rect.width) || (new_rect.height != rect.height))
				{
					configChanged = windowResized;
					windowResized = true;
					rect = new_rect;
				}
			}
		}

		public void componentMoved(ComponentEvent event)
		{
			Object object = event.getSource();
			if ( object == ProcessColumnsDialog.this )
			{
				Rectangle new_rect = ((ProcessColumnsDialog)object).getBounds();
				if ((new_rect.x != rect.x) || (new_rect.y != rect.y))
				{
					// The first real move after initDialog adds windowMoved's prior value (false,
					// except on Windows with saved bounds) to configChanged, and only later moves set
					// it true. A true left by a checkbox toggle is kept.
					configChanged = configChanged || windowMoved;
					windowMoved = true;
					rect = new_rect;
				}
			}
		}

		public void componentShown(ComponentEvent e) {}
		public void componentHidden(ComponentEvent e) {}
	}
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			event.getSource();
		}
	}

	/**
	 * Every checkbox shares this listener. A user toggle marks the configuration dirty and makes
	 * OK the default button. Checkbox.setState does not fire item events, so the loading done in
	 * initDialog leaves the flag false.
	 */
	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			event.getItemSelectable();
			control_buttons.setDefaultButton(OK_BUTTON);
			configChanged = true;
		}
	}

	/**
	 * Builds the full widget tree and registers the listeners. Preferences are not read here; that
	 * happens only in initDialog when the dialog is shown.
	 */
	public ProcessColumnsDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout( new BorderLayout( 0, 5 ) );
		setVisible(false);
		// Requests a 391 by 220 client area plus the frame insets. BorderLayout then sizes the
		// North, Center and South regions inside it, so the setBounds calls on those regions give
		// only their starting values.
		setSize( insets().left + insets().right + 391, insets().top + insets().bottom + 220 );
		panel1 = new Panel();
		panel1.setLayout( null );
		panel1.setBounds( insets().left, insets().top, 391, 0 );
		add("North", panel1 );
		tabPanel = new FixedTabPanel();
		// These labels fix the tab order that getTabPanel(i) follows in the listener loop below. A
		// PropertyVetoException is caught and ignored, here and on each index change.
		try { tabPanel.setPanelLabels(new String[] {	new String("Identity"),new String("Resource"),new String("Time"),new String("Command") }); }
		catch (java.beans.PropertyVetoException e) {}
		// Starts on the Command tab. initDialog switches to tab 0 every time the dialog is shown.
		try { tabPanel.setCurrentPanelNdx(3); }
		catch (java.beans.PropertyVetoException e) {}
		tabPanel.setBounds( insets().left, insets().top + 5, 391, 200 );
		add("Center", tabPanel );
		identityPanel = new Panel();
		GridBagLayout gridBagLayout;
		gridBagLayout = new GridBagLayout();
		identityPanel.setLayout( gridBagLayout );
		identityPanel.setVisible(false);
		identityPanel.setBounds( 12, 33, 367, 152);
		tabPanel.add(identityPanel);
		hostCheckbox = new java.awt.Checkbox("Host");
		// GridBagLayout positions components by their constraints when the panel is laid out, so
		// this bounds call only holds until that first layout.
		hostCheckbox.setBounds( 10, 14, 56, 23 );
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		// Column 0, row 0, with a 10 pixel left inset. Every checkbox gets weight 1.0 on both
		// axes, so extra panel space is shared evenly between cells. WEST anchoring with no fill
		// keeps each box at its natural size at the left of its cell.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)identityPanel.getLayout()).setConstraints( hostCheckbox, gbc );
		identityPanel.add(hostCheckbox);
		pidCheckbox = new java.awt.Checkbox("PID");
		pidCheckbox.setBounds( 10, 64, 50, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)identityPanel.getLayout()).setConstraints( pidCheckbox, gbc );
		identityPanel.add( pidCheckbox);
		parentPidCheckbox = new java.awt.Checkbox("Parent PID");
		parentPidCheckbox.setBounds( 10, 114, 89, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)identityPanel.getLayout()).setConstraints( parentPidCheckbox, gbc );
		identityPanel.add( parentPidCheckbox);
		// Column 1 cells use a zero left inset, unlike the 10 pixels in column 0. Identity has
		// three rows in column 0 and two in column 1, so row 2 of column 1 stays empty.
		userCheckbox = new java.awt.Checkbox("User");
		userCheckbox.setBounds( 190, 14, 57, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)identityPanel.getLayout()).setConstraints( userCheckbox, gbc );
		identityPanel.add(userCheckbox);
		collectionCheckbox = new java.awt.Checkbox("Collection");
		collectionCheckbox.setBounds( 190, 64, 85, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)identityPanel.getLayout()).setConstraints( collectionCheckbox, gbc );
		identityPanel.add(collectionCheckbox);
		// Resource page: a full grid of three rows by two columns, with the sizes and thread count
		// down column 0 and the I/O counts and page faults down column 1.
		resourcePanel = new Panel();
		gridBagLayout = new GridBagLayout();
		resourcePanel.setLayout( gridBagLayout );
		resourcePanel.setVisible(false);
		resourcePanel.setBounds(12, 33, 367, 152);
		tabPanel.add( resourcePanel);
		virtualSizeCheckbox = new java.awt.Checkbox("Virtual Size");
		virtualSizeCheckbox.setBounds( 10, 14, 90, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints(virtualSizeCheckbox, gbc );
		resourcePanel.add(virtualSizeCheckbox);
		physicalSizeCheckbox = new java.awt.Checkbox("Physical Size");
		physicalSizeCheckbox.setBounds( 10, 64, 102, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints( physicalSizeCheckbox, gbc );
		resourcePanel.add( physicalSizeCheckbox);
		threadCountCheckbox = new java.awt.Checkbox("Thread Count");
		threadCountCheckbox.setBounds( 10, 114, 105, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints( threadCountCheckbox, gbc );
		resourcePanel.add( threadCountCheckbox);
		readCountCheckbox = new java.awt.Checkbox("I/O Read Counts");
		readCountCheckbox.setBounds(180, 14, 121, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints( readCountCheckbox, gbc );
		resourcePanel.add(readCountCheckbox);
		writeCountCheckbox = new java.awt.Checkbox("I/O Write Counts");
		writeCountCheckbox.setBounds(180, 64, 119, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints( writeCountCheckbox, gbc );
		resourcePanel.add( writeCountCheckbox);
		pageFaultCheckbox = new java.awt.Checkbox("Page Faults");
		pageFaultCheckbox.setBounds(180, 114, 96, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)resourcePanel.getLayout()).setConstraints( pageFaultCheckbox, gbc );
		resourcePanel.add( pageFaultCheckbox);
		// Time page: percent, user and system CPU down column 0, and the two cumulative values in
		// column 1, leaving row 2 of that column empty.
		timePanel = new Panel();
		gridBagLayout = new GridBagLayout();
		timePanel.setLayout( gridBagLayout);
		timePanel.setVisible(false);
		timePanel.setBounds(12, 33, 367, 152);
		tabPanel.add( timePanel);
		percentCPUCheckbox = new java.awt.Checkbox("% CPU");
		percentCPUCheckbox.setBounds( 10, 14, 70, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)timePanel.getLayout()).setConstraints( percentCPUCheckbox, gbc );
		timePanel.add( percentCPUCheckbox);
		userCPUCheckbox = new java.awt.Checkbox("User CPU");
		userCPUCheckbox.setBounds( 10, 64, 86, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)timePanel.getLayout()).setConstraints( userCPUCheckbox, gbc );
		timePanel.add( userCPUCheckbox);
		systemCPUCheckbox = new java.awt.Checkbox("System CPU");
		systemCPUCheckbox.setBounds( 10, 114, 100, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)timePanel.getLayout()).setConstraints( systemCPUCheckbox, gbc );
		timePanel.add( systemCPUCheckbox);
		cumPercentCPUCheckbox = new java.awt.Checkbox("Cumulative %CPU");
		cumPercentCPUCheckbox.setBounds(172, 14, 132, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)timePanel.getLayout()).setConstraints( cumPercentCPUCheckbox, gbc );
		timePanel.add( cumPercentCPUCheckbox);
		cumCPUCheckbox = new java.awt.Checkbox("Cumulative CPU");
		cumCPUCheckbox.setBounds(172, 64, 121, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)timePanel.getLayout()).setConstraints( cumCPUCheckbox, gbc );
		timePanel.add( cumCPUCheckbox);
		// Command page: a two by two grid. Unlike the other three pages it is not hidden here,
		// which matches the Command tab chosen as current above.
		commandPanel = new Panel();
		gridBagLayout = new GridBagLayout();
		commandPanel.setLayout( gridBagLayout );
		commandPanel.setBounds(12, 33, 367, 156);
		tabPanel.add( commandPanel);
		priorityCheckbox = new java.awt.Checkbox("Priority");
		priorityCheckbox.setBounds( 10, 27, 67, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)commandPanel.getLayout()).setConstraints( priorityCheckbox, gbc );
		commandPanel.add( priorityCheckbox);
		stateCheckbox = new java.awt.Checkbox("State");
		stateCheckbox.setBounds( 10, 105, 58, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 10, 0, 0);
		((GridBagLayout)commandPanel.getLayout()).setConstraints( stateCheckbox, gbc );
		commandPanel.add( stateCheckbox);
		cmdNameCheckbox = new java.awt.Checkbox("Command Name");
		cmdNameCheckbox.setBounds(159, 27, 126, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)commandPanel.getLayout()).setConstraints( cmdNameCheckbox, gbc);
		commandPanel.add( cmdNameCheckbox);
		cmdLineCheckbox = new java.awt.Checkbox("Command Line");
		cmdLineCheckbox.setBounds(159, 105, 116, 23 );
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new java.awt.Insets( 0, 0, 0, 0);
		((GridBagLayout)commandPanel.getLayout()).setConstraints( cmdLineCheckbox, gbc);
		commandPanel.add( cmdLineCheckbox);
		controlPanel = new Panel();
		// A right-aligned flow row that holds only the MultiButton added at the end of the
		// constructor.
		controlPanel.setLayout( new FlowLayout( FlowLayout.RIGHT, 5, 5) );
		controlPanel.setBounds(insets().left, insets().top + 210, 391, 10);
		add("South", controlPanel );
		setTitle("Select Process Columns");
		SymWindow lWindow = new SymWindow(this);
		addWindowListener(lWindow);
		// Move and resize events are tracked from now on, but the dirty logic compares against
		// rect and flags that are first set in initDialog.
		SymComponent lComponent = new SymComponent();
		addComponentListener(lComponent);
		SymItem lItem = new SymItem();
		// Attaches one shared SymItem to every component of every page. Each component is cast to
		// Checkbox, so putting any other widget on a page would throw ClassCastException here.
		int tabCount = tabPanel.countTabs();
		for ( int i = 0; i < tabCount; i ++ )
		{
			Panel panel = (Panel)tabPanel.getTabPanel(i);
			int componentCount = panel.getComponentCount();
			for ( int j = 0; j < componentCount; j++ )
			{
				 java.awt.Checkbox item = (java.awt.Checkbox)panel.getComponent(j);
				 item.addItemListener(lItem);
			}
		}
		// Throws ClassCastException unless the parent frame is a Pview.
		pview = (Pview)parent;
		control_buttons = new MultiButton(this);
		controlPanel.add(control_buttons);
	}

	/**
	 * Same dialog with a caller-supplied title in place of "Select Process Columns"; columns stays
	 * null.
	 */
	public ProcessColumnsDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	/**
	 * Use this form when OK should pass a particular TableColumns to pview. The value is only
	 * stored here and is read in okButton_Clicked.
	 */
	public ProcessColumnsDialog(Frame parent, TableColumns columns, boolean modal)
	{
		this(parent, modal);
		this.columns = columns;
	}

	/**
	 * AWT routes setVisible(true) through show(), so both paths end up here. The reload runs only
	 * on the hidden-to-shown transition, so calling show while the dialog is visible keeps pending
	 * edits and the current bounds.
	 */
	public void show()
	{
		if ( !isShowing() )
		{
			initDialog();
			control_buttons.setDefaultButton(OK_BUTTON);
		}
		super.show();
	}

	/**
	 * Loads the 20 column flags (5 Identity, 6 Resource, 5 Time, 4 Command), resets the dirty
	 * tracking, restores or places the bounds and selects the first tab. The key names must match
	 * those written in okButton_Clicked.
	 */
	void initDialog()
	{
		config = pview.getPreferences("ProcessCols");
		hostCheckbox.setState(config.getBoolean("ProcessCols.HOST"));
		pidCheckbox.setState(config.getBoolean("ProcessCols.PID"));
		parentPidCheckbox.setState(config.getBoolean("ProcessCols.PPID"));
		userCheckbox.setState(config.getBoolean("ProcessCols.USER"));
		collectionCheckbox.setState(config.getBoolean("ProcessCols.COLL"));
		virtualSizeCheckbox.setState(config.getBoolean("ProcessCols.VSIZE"));
		physicalSizeCheckbox.setState(config.getBoolean("ProcessCols.PSIZE"));
		pageFaultCheckbox.setState(config.getBoolean("ProcessCols.PAGEF"));
		readCountCheckbox.setState(config.getBoolean("ProcessCols.IORC"));
		writeCountCheckbox.setState(config.getBoolean("ProcessCols.IOWC"));
		threadCountCheckbox.setState(config.getBoolean("ProcessCols.THREADC"));
		percentCPUCheckbox.setState(config.getBoolean("ProcessCols.PCPU"));
		userCPUCheckbox.setState(config.getBoolean("ProcessCols.UCPU"));
		systemCPUCheckbox.setState(config.getBoolean("ProcessCols.SCPU"));
		cumPercentCPUCheckbox.setState(config.getBoolean("ProcessCols.CPCPU"));
		cumCPUCheckbox.setState(config.getBoolean("ProcessCols.CCPU"));
		priorityCheckbox.setState(config.getBoolean("ProcessCols.PRIORITY"));
		stateCheckbox.setState(config.getBoolean("ProcessCols.STATE"));
		cmdNameCheckbox.setState(config.getBoolean("ProcessCols.CMDNAME"));
		cmdLineCheckbox.setState(config.getBoolean("ProcessCols.CMDARGS"));
		// Each load starts clean. Any later size change marks the dialog dirty, while a move
		// counts only under the rule described in componentMoved.
		configChanged = false;
		windowMoved = false;
		windowResized = true;
		int width = config.getInteger("ProcessCols.width");
		// A stored width of 0 is treated as having no saved bounds, and the dialog is placed by
		// MiscUtils.locateDialog instead.
		if ( width != 0)
		{
			setBounds(
					config.getInteger("ProcessCols.x"),
					config.getInteger("ProcessCols.y"),
					width,
					config.getInteger("ProcessCols.height"));
			// On Windows, restored bounds make the very first move count as a change. Elsewhere
			// that first move is ignored and only later moves count.
			if (OS.isWindows())
				windowMoved = true;
		}
		else
		{
			MiscUtils.locateDialog( this );
			windowResized = true;
		}

		// Taken after setBounds or locateDialog, so the events those calls cause match rect and
		// are ignored. Only bounds that differ from these reach the flags.
		rect = getBounds();

		// Each showing starts on the Identity tab, whatever tab the user left open.
		try { tabPanel.setCurrentPanelNdx(0); }
		catch (java.beans.PropertyVetoException e) {}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
	}

	/**
	 * Routes a MultiButton key to its handler. Keys other than the three constants fall through to
	 * default and do nothing.
	 */
	public void MultiButton_Clicked(int multikey)
	{
		switch (multikey)
		{
		 case OK_BUTTON:
		 okButton_Clicked( multikey );
		 break;
		 case CANCEL_BUTTON:
		 cancelButton_Clicked( multikey );
		 break;
		 case HELP_BUTTON:
		 // Help changes no field, so the dialog stays open with its pending edits intact.
		 Pview.getGPAHelp().helpOn(pv_Select_Process_Columns);
		 break;
		default: break;
		}
	}

	/**
	 * Hides without writing anything. The next show reloads the stored preferences, so toggles
	 * made since then are lost.
	 */
	void cancelButton_Clicked(int multikey)
	{
		setVisible(false);
	}

	/**
	 * Reads the current bounds first, so a move or resize the listener has not yet seen is still
	 * saved along with the flags.
	 */
	void okButton_Clicked(int multikey)
	{
		rect = getBounds();
		// When no toggle, size change or counted move happened, nothing is written and
		// changeColumns is not called. For example, opening the dialog and pressing OK at once
		// just hides it.
		if (configChanged)
		{
			// These four keys are the ones initDialog reads back when it restores the bounds.
			config.setInteger("ProcessCols.x",rect.x);
			config.setInteger("ProcessCols.y",rect.y);
			config.setInteger("ProcessCols.width",rect.width);
			config.setInteger("ProcessCols.height",rect.height);
			// Each checkbox is stored under the same key initDialog reads it from. The two lists
			// must stay in step for a column choice to reappear on the next show.
			config.setBoolean("ProcessCols.HOST",hostCheckbox);
			config.setBoolean("ProcessCols.PID",pidCheckbox);
			config.setBoolean("ProcessCols.PPID",parentPidCheckbox);
			config.setBoolean("ProcessCols.USER",userCheckbox);
			config.setBoolean("ProcessCols.COLL",collectionCheckbox);
			config.setBoolean("ProcessCols.VSIZE",virtualSizeCheckbox);
			config.setBoolean("ProcessCols.PSIZE",physicalSizeCheckbox);
			config.setBoolean("ProcessCols.PAGEF",pageFaultCheckbox);
			config.setBoolean("ProcessCols.IORC",readCountCheckbox);
			config.setBoolean("ProcessCols.IOWC",writeCountCheckbox);
			config.setBoolean("ProcessCols.THREADC",threadCountCheckbox);
			config.setBoolean("ProcessCols.PCPU",percentCPUCheckbox);
			config.setBoolean("ProcessCols.UCPU",userCPUCheckbox);
			config.setBoolean("ProcessCols.SCPU",systemCPUCheckbox);
			config.setBoolean("ProcessCols.CPCPU",cumPercentCPUCheckbox);
			config.setBoolean("ProcessCols.CCPU",cumCPUCheckbox);
			config.setBoolean("ProcessCols.PRIORITY",priorityCheckbox);
			config.setBoolean("ProcessCols.STATE",stateCheckbox);
			config.setBoolean("ProcessCols.CMDNAME",cmdNameCheckbox);
			config.setBoolean("ProcessCols.CMDARGS",cmdLineCheckbox);
			// The updated config is handed back to pview first, and changeColumns is called after
			// it with the columns stored at construction.
			pview.setPreferences("ProcessCols",config);
			pview.changeColumns(columns);
			configChanged = false;
		}
		setVisible(false);
	}

	/* MultiButton keys */
	final int OK_BUTTON = 1;
	/**
	 * The switch in MultiButton_Clicked can use these instance fields as case labels because each
	 * is a final int initialised with a constant. OK_BUTTON is also made the default button on
	 * show and on every toggle.
	 */
	final int CANCEL_BUTTON = 2;
	final int HELP_BUTTON = 3;
	/* number of control buttons */
	final int CONTROL_BUTTONS = 3;
}
