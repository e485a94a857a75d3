/*
 * Lets the user choose which process columns the chart shows, using eleven checkboxes split across
 * a Resource tab and a Time tab. Each time the dialog goes from hidden to shown, initDialog
 * reloads the checkbox states and the saved window bounds from pview's "ChartCols" preferences and
 * clears the change flags. Item and component listeners then set configChanged when a checkbox
 * changes or the window is moved or resized. The MultiButton strip reports OK, Cancel or Help
 * through MultiButton_Clicked. OK writes the bounds and all checkbox states back and asks pview to
 * rebuild the columns, while Cancel only hides.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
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

import symantec.itools.awt.TabPanel;
import symantec.itools.lang.OS;

class ChartColumnsDialog extends Dialog implements PviewDef, multiButtonCallback
{


  FixedTabPanel tabPanel;
  Panel resourcePanel;
  Checkbox virtualSizeCheckbox;
  Checkbox physicalSizeCheckbox;
  Checkbox threadsCheckbox;
  Checkbox readCountCheckbox;
  Checkbox writeCountCheckbox;
  Checkbox pageFaultCheckbox;
  Panel timePanel;
  Checkbox percentCPUCheckbox;
  Checkbox userCPUCheckbox;
  Checkbox systemCPUCheckbox;
  Checkbox cumPercentCPUCheckbox;
  Checkbox cumCPUCheckbox;
  Panel controlPanel;
  Pview pview;
  TableColumns columns;
  Preferences config;

  /**
   * Set by any checkbox change or qualifying move or resize, and cleared by initDialog and by a
   * successful OK; okButton_Clicked saves only when it is true.
   */
  boolean configChanged;
  /**
   * Whether a position change since initDialog has already been seen; componentMoved counts moves
   * toward configChanged only once this is true.
   */
  boolean windowMoved;

  boolean windowResized;

  /**
   * Last known bounds, used by the component listener to tell a real size or position change from
   * an event that left it unchanged.
   */
  Rectangle  rect;
  MultiButton control_buttons;

  /**
   * Keys that MultiButton passes to MultiButton_Clicked; CONTROL_BUTTONS is their count.
   */
  final int OK_BUTTON     = 1;
  final int CANCEL_BUTTON = 2;
  final int HELP_BUTTON   = 3;
  final int CONTROL_BUTTONS = 3;

  static class SymWindow extends WindowAdapter
  {
    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      // Closing the window acts like Cancel: it hides the dialog without saving.
      if (object == owner)
        owner.setVisible(false);
    }

    SymWindow(ChartColumnsDialog adaptee)
    {
      owner = adaptee;
    }
    private ChartColumnsDialog owner;
  }

  class SymComponent implements ComponentListener
  {
    public void componentResized(ComponentEvent event)
    {
      Object object = event.getSource();
      if (object == ChartColumnsDialog.this)
      {
        Rectangle new_rect = ((ChartColumnsDialog)object).getBounds();

        if ((new_rect.width != rect.width) || (new_rect.height != rect.height))
        {
          // initDialog sets windowResized to true, so after it any change of width or height sets
          // configChanged to true.
          configChanged = windowResized;
          windowResized = true;
          rect          = new_rect;
        }
      }
    }

    public void componentMoved(ComponentEvent event)
    {
      Object object = event.getSource();
      if (object == ChartColumnsDialog.this)
      {
        Rectangle new_rect = ((ChartColumnsDialog)object).getBounds();

        if ((new_rect.x != rect.x) || (new_rect.y != rect.y))
        {
          // The first position change after initDialog is only recorded in windowMoved, and later
          // ones set configChanged. On Windows, initDialog presets windowMoved when it restores
          // saved bounds, so there even the first move counts. Example: moves from (100,100) to
          // (120,100), then to (140,100), mark the configuration changed only on the second move
          // on other systems.
          configChanged = configChanged || windowMoved;
          windowMoved   = true;
          rect          = new_rect;
        }
      }
    }


    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

  }


  
  class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event) {
    }
  }
  
  class SymItem implements ItemListener
  {
    public void itemStateChanged(ItemEvent event) {
      // Any checkbox toggle counts as a change, even one that is later toggled back to its loaded
      // value.
      configChanged = true;
    }
  }

  public ChartColumnsDialog(Frame f, boolean isModal)
  {
    super(f, isModal);

    setLayout(new BorderLayout(20, 0));

    setVisible(false);
    // The 158-pixel height is the 148-pixel tab panel plus the 10-pixel button strip, with the
    // frame insets added on each axis.
    setSize(insets().left + insets().right + 321, insets().top + insets().bottom + 158);
    tabPanel = new FixedTabPanel();
    try {
      {
        // The label order fixes the tab indexes: 0 is Resource and 1 is Time.
        String tempString[] = new String[2];
        tempString[0] = new String("Resource");
        tempString[1] = new String("Time");
        tabPanel.setPanelLabels(tempString);
      }
    } catch (PropertyVetoException e) {
    }
    try {
      tabPanel.setCurrentPanelNdx(1);
    } catch (PropertyVetoException e) {
    }
    tabPanel.setBounds(insets().left, insets().top, 321, 148);
    add("Center", tabPanel);
    //resourcePanel
    resourcePanel = new Panel();
    GridBagLayout gridBagLayout;
    gridBagLayout = new GridBagLayout();
    resourcePanel.setLayout(gridBagLayout);
    // The Resource panel starts hidden while index 1 is current; the tab panel switches to index 0
    // once both panels are added.
    resourcePanel.setVisible(false);
    resourcePanel.setBounds(12, 33, 297, 104);
    tabPanel.add(resourcePanel);
    virtualSizeCheckbox = new Checkbox("Virtual Size");
    virtualSizeCheckbox.setBounds(10, 6, 90, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      // With weight 1.0 on both axes in every cell, the 2x3 grid spreads its spare space evenly
      // across the columns and rows.
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      // Each checkbox keeps its preferred size, left-aligned in a 2x3 grid. Column 0 gets a
      // 10-pixel left inset.
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(virtualSizeCheckbox, gbc);
    }
    resourcePanel.add(virtualSizeCheckbox);
    physicalSizeCheckbox = new Checkbox("Physical Size");
    physicalSizeCheckbox.setBounds(10, 40, 102, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 1;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(physicalSizeCheckbox, gbc);
    }
    resourcePanel.add(physicalSizeCheckbox);
    threadsCheckbox = new Checkbox("Thread Count");
    threadsCheckbox.setBounds(10, 74, 105, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 2;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(threadsCheckbox, gbc);
    }
    resourcePanel.add(threadsCheckbox);
    readCountCheckbox = new Checkbox("I/O Read Counts");
    readCountCheckbox.setBounds(145, 6, 121, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 1;
      gbc.gridy      = 0;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      // Checkboxes in column 1 get no left inset, so only column 0 is pushed 10 pixels from the
      // panel edge.
      gbc.insets     = new Insets(0, 0, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(readCountCheckbox, gbc);
    }
    resourcePanel.add(readCountCheckbox);
    writeCountCheckbox = new Checkbox("I/O Write Counts");
    writeCountCheckbox.setBounds(145, 40, 119, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 1;
      gbc.gridy      = 1;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 0, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(writeCountCheckbox, gbc);
    }
    resourcePanel.add(writeCountCheckbox);
    pageFaultCheckbox = new Checkbox("Page Faults");
    pageFaultCheckbox.setBounds(145, 74, 96, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 1;
      gbc.gridy      = 2;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 0, 0, 0);
      ((GridBagLayout)resourcePanel.getLayout()).setConstraints(pageFaultCheckbox, gbc);
    }
    resourcePanel.add(pageFaultCheckbox);
    //timePanel
    timePanel = new Panel();
    gridBagLayout = new GridBagLayout();
    timePanel.setLayout(gridBagLayout);
    timePanel.setBounds(12, 33, 297, 104);
    tabPanel.add(timePanel);
    percentCPUCheckbox = new Checkbox("% CPU");
    percentCPUCheckbox.setBounds(10, 6, 70, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 0;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)timePanel.getLayout()).setConstraints(percentCPUCheckbox, gbc);
    }
    timePanel.add(percentCPUCheckbox);
    userCPUCheckbox = new Checkbox("User CPU");
    userCPUCheckbox.setBounds(10, 40, 86, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 1;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)timePanel.getLayout()).setConstraints(userCPUCheckbox, gbc);
    }
    timePanel.add(userCPUCheckbox);
    systemCPUCheckbox = new Checkbox("System CPU");
    systemCPUCheckbox.setBounds(10, 74, 100, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 0;
      gbc.gridy      = 2;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 10, 0, 0);
      ((GridBagLayout)timePanel.getLayout()).setConstraints(systemCPUCheckbox, gbc);
    }
    timePanel.add(systemCPUCheckbox);
    cumPercentCPUCheckbox = new Checkbox("Cumulative %CPU");
    cumPercentCPUCheckbox.setBounds(137, 6, 132, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 1;
      gbc.gridy      = 0;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 0, 0, 0);
      ((GridBagLayout)timePanel.getLayout()).setConstraints(cumPercentCPUCheckbox, gbc);
    }
    timePanel.add(cumPercentCPUCheckbox);
    cumCPUCheckbox = new Checkbox("Cumulative CPU");
    cumCPUCheckbox.setBounds(137, 40, 121, 23);
    
    {
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx      = 1;
      gbc.gridy      = 1;
      gbc.weightx    = 1.0;
      gbc.weighty    = 1.0;
      gbc.anchor     = GridBagConstraints.WEST;
      gbc.fill       = GridBagConstraints.NONE;
      gbc.insets     = new Insets(0, 0, 0, 0);
      ((GridBagLayout)timePanel.getLayout()).setConstraints(cumCPUCheckbox, gbc);
    }
    timePanel.add(cumCPUCheckbox);
    controlPanel = new Panel();
    controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    controlPanel.setBounds(insets().left, insets().top + 148, 321, 10);
    add("South", controlPanel);
    setTitle("Select Chart Columns");

    SymWindow lWindow = new SymWindow(this);
    addWindowListener(lWindow);

    SymComponent lComponent = new SymComponent();
    addComponentListener(lComponent);

    // add dirty-bit state change tracking
    SymItem lItem = new SymItem();
    // Every component of every tab panel is cast to Checkbox, so adding any other kind of
    // component to these panels would throw ClassCastException here.
    int  tabCount;
    int  componentCount;

    tabCount = tabPanel.countTabs();
    for (int i=0; i<tabCount; i++)
    {
      Panel panel = (Panel)tabPanel.getTabPanel(i);
      componentCount = panel.getComponentCount();
      for (int j=0; j<componentCount; j++)
      {
        Checkbox item = (Checkbox)panel.getComponent(j);
        item.addItemListener(lItem);
      }
    }

    // The owner frame must be a Pview; it supplies preferences, help and the column rebuild.
    pview    = (Pview)f;

    try {
      // Now that both panels exist, make the Resource tab the visible one.
      tabPanel.setCurrentPanelNdx(0);
    } catch (PropertyVetoException e) {
    }
    // The MultiButton gets this dialog as its callback and reports presses through
    // MultiButton_Clicked.
    control_buttons = new MultiButton(this);
    controlPanel.add(control_buttons);

  }


  public ChartColumnsDialog(Frame f, String title, boolean isModal)
  {
    this(f, isModal);
    setTitle(title);
  }


  public ChartColumnsDialog(Frame f, TableColumns tableColumns, boolean isModal)
  {
    this(f, isModal);
    // columns is assigned only by this constructor; with the other constructors it stays null when
    // OK passes it to changeColumns.
    columns       = tableColumns;
  }



  public void show()
  {
    // Reloading only on a hidden-to-shown transition means edits left by Cancel or the close box
    // are thrown away the next time the dialog opens.
    if (!isShowing())
      initDialog();
    super.show();
  }

  void initDialog()
  {
    // The preferences are fetched again on each opening, so values saved elsewhere since the last
    // opening are picked up.
    config = pview.getPreferences("ChartCols");
    virtualSizeCheckbox.setState(config.getBoolean("ChartCols.VSIZE"));
    physicalSizeCheckbox.setState(config.getBoolean("ChartCols.PSIZE"));
    pageFaultCheckbox.setState(config.getBoolean("ChartCols.PAGEF"));
    readCountCheckbox.setState(config.getBoolean("ChartCols.IORC"));
    writeCountCheckbox.setState(config.getBoolean("ChartCols.IOWC"));
    percentCPUCheckbox.setState(config.getBoolean("ChartCols.PCPU"));
    userCPUCheckbox.setState(config.getBoolean("ChartCols.UCPU"));
    systemCPUCheckbox.setState(config.getBoolean("ChartCols.SCPU"));
    cumPercentCPUCheckbox.setState(config.getBoolean("ChartCols.CPCPU"));
    cumCPUCheckbox.setState(config.getBoolean("ChartCols.CCPU"));
    threadsCheckbox.setState(config.getBoolean("ChartCols.THREADC"));

    // reset flags
    configChanged = false;
    windowMoved   = false;
    // Presetting windowResized makes any later size change count at once, while windowMoved starts
    // false so that the first move is ignored.
    windowResized = true;

    // set window position and size, or center the window
    int     width;
    width = config.getInteger("ChartCols.width");
    // A stored width of 0 is treated as no saved geometry. In that case the dialog is placed with
    // locateDialog instead of restored.
    if (width != 0)
    {
      setBounds(config.getInteger("ChartCols.x"),
                config.getInteger("ChartCols.y"),
                width,
                config.getInteger("ChartCols.height"));

      if (OS.isWindows())
        windowMoved = true;
    }
    else
    {
      MiscUtils.locateDialog(this);
      windowResized = true;
    }

    // This baseline lets the listeners ignore events that report the bounds just applied.
    rect = getBounds();


    try {
      // Each opening starts on the Resource tab, whichever tab was current when the dialog was
      // last closed.
      tabPanel.setCurrentPanelNdx(0);
    } catch (PropertyVetoException e) {
    }
  }

  public void MultiButton_Clicked(int multikey) {
    switch (multikey) {
      case OK_BUTTON :
        okButton_Clicked(multikey);
        break;
      case CANCEL_BUTTON :
        cancelButton_Clicked(multikey);
        break;
      case HELP_BUTTON :
        // Help leaves the dialog open and its state untouched.
        Pview.getGPAHelp().helpOn(pv_Select_Chart_Columns);
        break;
      default :
        break;
    }
  }

  void cancelButton_Clicked(int multikey) {
    setVisible(false);
  }

  /**
   * Nothing is written and changeColumns is not called unless a checkbox or the window geometry
   * changed since initDialog. When something did change, the bounds and all eleven checkbox states
   * are saved together.
   */
  void okButton_Clicked(int multikey) {

    // The current bounds are read here so that the saved geometry matches the window even when the
    // last listener event was skipped.
    rect = getBounds();

    if (configChanged)
    {
      config.setInteger("ChartCols.x",         rect.x);
      config.setInteger("ChartCols.y",         rect.y);
      config.setInteger("ChartCols.width",     rect.width);
      config.setInteger("ChartCols.height",    rect.height);

      config.setBoolean("ChartCols.VSIZE", virtualSizeCheckbox);
      config.setBoolean("ChartCols.PSIZE", physicalSizeCheckbox);
      config.setBoolean("ChartCols.PAGEF", pageFaultCheckbox);
      config.setBoolean("ChartCols.IORC", readCountCheckbox);
      config.setBoolean("ChartCols.IOWC", writeCountCheckbox);
      config.setBoolean("ChartCols.PCPU", percentCPUCheckbox);
      config.setBoolean("ChartCols.UCPU", userCPUCheckbox);
      config.setBoolean("ChartCols.SCPU", systemCPUCheckbox);
      config.setBoolean("ChartCols.CPCPU", cumPercentCPUCheckbox);
      config.setBoolean("ChartCols.CCPU", cumCPUCheckbox);
      config.setBoolean("ChartCols.THREADC", threadsCheckbox);

      // The preferences are stored before changeColumns runs, so the rebuild happens after the new
      // selections have been written back.
      pview.setPreferences("ChartCols", config);
      pview.changeColumns(columns);

      // Clearing the flag means a second OK without further edits writes nothing and does not
      // rebuild the columns again.
      configChanged = false;
    }

    setVisible(false);
  }
}
