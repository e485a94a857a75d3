// Stand-in for the outside AWT widget library's ToolBarPanel: a BorderPanel that holds tool buttons.
package symantec.itools.awt.util;

import symantec.itools.awt.BorderPanel;

public class ToolBarPanel extends BorderPanel
{
}
