import symantec.itools.awt.TabPanel;

/**
 * The column dialogs' tab panel. The stand-in TabPanel already lays each tab's panel out under
 * the tabs and accepts the current tab before the panels are added, so nothing is added here.
 */
public class FixedTabPanel extends TabPanel
{
}
