/*
 * Implements a chart dialog for the parent Pview, which the constructor casts the parent frame to.
 * Each time show() is called while the dialog is hidden, initDialog reloads the "Charts" and
 * "ChartCols" preferences and rebuilds chartPanel with one bordered, titled panel per enabled
 * chart kind. It then restores the saved bounds or lets MiscUtils place the dialog. The component
 * listener records moves and resizes in rect and raises configChanged. On window close,
 * saveSettings stores the bounds when changed, Pview's chart menu item is unset, and the dialog is
 * hidden.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import symantec.itools.awt.BorderPanel;
import symantec.itools.lang.OS;

class ChartDialog extends Dialog implements ProcessData
{
    Scrollbar chartScrollbar;
    Panel chartPanel;
    BorderPanel vsizePanel;
    BorderPanel psizePanel;
    BorderPanel pagefPanel;
    BorderPanel iorcPanel;
    BorderPanel iowcPanel;
    BorderPanel pcpuPanel;
    BorderPanel ucpuPanel;
    BorderPanel scpuPanel;
    BorderPanel cpcpuPanel;
    BorderPanel ccpuPanel;
    Pview pview;
    Preferences config;
    Preferences colsconfig;
    boolean configChanged;
    boolean windowMoved;
    boolean windowResized;
    Rectangle rect;
    
//**************************************************************************
// Event Handlers
//**************************************************************************
    
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            event.getSource();
        }
    }
    
    class SymComponent implements ComponentListener
    {
        public void componentShown(ComponentEvent event) {}

        public void componentHidden(ComponentEvent event) {}
	
        /**
         * Since initDialog always leaves windowResized true, any change in width or height sets
         * configChanged to true.
         */
        public void componentResized(ComponentEvent event)
        {
	    Rectangle new_rect;
            Object object = event.getSource();
            if (object == ChartDialog.this) {
		new_rect = ((ChartDialog)object).getBounds();
		if (new_rect.width != rect.width || new_rect.height != rect.height) {
		    configChanged = windowResized;
		    windowResized = true;
		    rect = new_rect;
		}
	    }
        }
	
        /**
         * The first move after initDialog only arms windowMoved; later moves set configChanged.
         * With saved bounds on Windows, windowMoved starts true, so the first move already counts.
         */
        public void componentMoved(ComponentEvent event)
        {
 	    Rectangle new_rect;
            Object object = event.getSource();
            if (object == ChartDialog.this) {
		new_rect = ((ChartDialog)object).getBounds();
		if (new_rect.x != rect.x || new_rect.y != rect.y) {
		    configChanged = configChanged || windowMoved;
		    windowMoved = true;
		    rect = new_rect;
		}
	    }
        }
    }
    
    static class SymWindow extends WindowAdapter
    {
        private ChartDialog dialog;

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog) {
		// Settings are saved before hiding so getBounds still reports the dialog's final position
		// and size.
		dialog.saveSettings();
		dialog.pview.unsetShowChartMenuItem();
                dialog.setVisible(false);
	    }
        }
        
        SymWindow(ChartDialog s_dialog)
        {
	    dialog = s_dialog;
        }
    }
    
//**************************************************************************
// Construction/Initialization/Destruction
//**************************************************************************
    
    public ChartDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        setLayout(new BorderLayout(0, 0));
        setVisible(false);
        // The client area is 430 by 270 pixels; the insets are added so the frame borders do not
        // shrink it.
        setSize(insets().left + insets().right + 430, insets().top + insets().bottom + 270);
        chartScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	chartScrollbar.setBounds(insets().left, insets().top + 236, 430, 15);
	add("South", chartScrollbar);
        chartPanel = new Panel();
        // GridLayout keeps three rows, so enabling more than three charts adds columns, for
        // example five charts fill two columns.
        chartPanel.setLayout(new GridLayout(3, 1, 5, 5));
	chartPanel.setBounds(insets().left, insets().top, 430, 270);
        add("Center", chartPanel);
        setTitle("Charts");
	SymWindow lWindow = new SymWindow(this);
	addWindowListener(lWindow);
	SymComponent lComponent = new SymComponent();
	addComponentListener(lComponent);
	pview = (Pview)parent;
    }
    
    public ChartDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }
    
    public void show()
    {
	// Preferences are reloaded and charts rebuilt only when the dialog is not already on screen.
	if (!isShowing()) {
	    initDialog();
	}
        super.show();
    }

    void initDialog()
    {
	int width;

	config = pview.getPreferences("Charts");
	colsconfig = pview.getPreferences("ChartCols");
	// Panels are cleared first so repeated shows do not stack duplicate charts.
	chartPanel.removeAll();
	addChart(VSIZE, vsizePanel);
	addChart(PSIZE, psizePanel);
	addChart(PAGEF, pagefPanel);
	addChart(IORC, iorcPanel);
	addChart(IOWC, iowcPanel);
	addChart(PCPU, pcpuPanel);
	addChart(UCPU, ucpuPanel);
	addChart(SCPU, scpuPanel);
	addChart(CPCPU, cpcpuPanel);
	addChart(CCPU, ccpuPanel);
	configChanged = false;
	windowMoved = false;
	windowResized = true;
	// A stored width of zero is taken to mean no saved bounds, and the dialog is placed by
	// MiscUtils instead.
	if ((width = config.getInteger("Charts.width")) != 0) {
	    setBounds(
		config.getInteger("Charts.x"),
		config.getInteger("Charts.y"),
		width,
		config.getInteger("Charts.height")
	    );
	    if (OS.isWindows()) {
		windowMoved = true;
	    }
	} else {
	    MiscUtils.locateDialog(this);
	    windowResized = true;
	}
	// rect becomes the baseline that the move and resize handlers compare against.
	rect = getBounds();
    }

    void addChart(int kind, BorderPanel panel)
    {
	// The preference key is "ChartCols." followed by keys[kind]; keys and titles are both indexed
	// by the chart kind constant.
	if (
	    colsconfig.getBoolean(new StringBuffer("ChartCols.").append(keys[kind]).toString())
	) {
	    panel = new BorderPanel();
	    panel.setLayout(null);
	    panel.setBounds(0, 0, 430, 81);
	    chartPanel.add(panel);
	    try {
		panel.setLabel(titles[kind]);
		panel.setAlignStyle(0);
		panel.setBevelStyle(BorderPanel.BEVEL_LOWERED);
	    } catch (PropertyVetoException e) {}
	}
    }

    /**
     * Reads the current bounds and writes them only when configChanged is set. Clearing the flag
     * afterwards keeps a second close with no new move or resize from writing again.
     */
    void saveSettings()
    {
	rect = getBounds();
	if (configChanged) {
	    config.setInteger("Charts.x", rect.x);
	    config.setInteger("Charts.y", rect.y);
	    config.setInteger("Charts.width", rect.width);
	    config.setInteger("Charts.height", rect.height);
	    pview.setPreferences("Charts", config);
	    configChanged = false;
	}
    }
}
