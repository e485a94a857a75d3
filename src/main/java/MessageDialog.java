/*
 * Shows a scrolling message log that callers append to through addText, dropping the oldest line
 * once more than rows lines have been added since the last full clear. Each time the dialog goes
 * from hidden to showing, initDialog restores the saved bounds from Pview's Messages preferences.
 * From then on, the component listener writes the bounds back whenever the dialog is moved or
 * resized. The button bar saves and hides (OK), clears the whole log or just the selection
 * (Clear), or prints the log line by line (Print).
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.Properties;

import symantec.itools.awt.BorderPanel;
import symantec.itools.lang.OS;

public class MessageDialog extends Dialog implements multiButtonCallback {

    public MessageDialog(Frame parent, boolean modal) {
        super(parent, modal);

        setLayout(new BorderLayout(0, 0));
        setVisible(false);
        setSize(insets().left + insets().right + 581, insets().top + insets().bottom + 210);

        borderPanel1 = new BorderPanel();
        try { borderPanel1.setBevelStyle(BorderPanel.BEVEL_LOWERED); } catch (PropertyVetoException e) {}
        try { borderPanel1.setLabel("Messages"); } catch (PropertyVetoException e) {}
        try { borderPanel1.setAlignStyle(0); } catch (PropertyVetoException e) {} 
 
        GridBagLayout gridBagLayout = new GridBagLayout();
        borderPanel1.setLayout(gridBagLayout);
        borderPanel1.setBounds(insets().left,insets().top,581,200);
        add("Center", borderPanel1);

        // The TextArea starts with 300 rows and 80 columns, and that row count becomes the trim
        // limit copied into rows below, until setRows changes it.
        msgText = new TextArea(300, 80);
        msgText.setBounds(3,0,554,159);
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 5;
            gbc.gridheight = 5;
            gbc.weightx = 10.0D;
            gbc.weighty = 10.0D;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(0, 3, 0, 3);
            ((GridBagLayout)borderPanel1.getLayout()).setConstraints(msgText, gbc);
        }
        borderPanel1.add(msgText);

        controlPanel = new Panel();
        controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        controlPanel.setBounds(insets().left,insets().top + 200,581,10);
        add("South", controlPanel);
        setTitle("Message Log");

        // Handle various events.
        SymWindow lWindow = new SymWindow(this);
        this.addWindowListener(lWindow);

        SymComponent lComponent = new SymComponent();
        // The component listener tracks moves and resizes for saving, reading rect and config,
        // which initDialog sets.
        this.addComponentListener(lComponent);

        pview = (Pview) parent;
        rows = msgText.getRows();
        count = 0;

        String labels[] =  { "OK", "Clear", "Print" };
        // The bar gets the three labels, the East placement and OK_BUTTON as its default key.
        control_buttons =  new MultiButton(this, labels, "East", OK_BUTTON);
        controlPanel.add(control_buttons);
    }

    BorderPanel borderPanel1;
    TextArea msgText;
    Panel controlPanel;

    public MessageDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Restores bounds and resets the save flags only on a hidden-to-showing transition, so
     * repeated calls while visible do not move the dialog back.
     */
    public void show() {
        if (!this.isShowing()) {
            initDialog();
            control_buttons.setDefaultButton(OK_BUTTON);
        }
        super.show();
     }

    static class SymWindow extends WindowAdapter {
            public void windowClosing(WindowEvent event) {
                Object object = event.getSource();
                if (object == dialog)
                    dialog.setVisible(false);
            }

            private MessageDialog dialog;

            SymWindow(MessageDialog adaptee) {
                this.dialog = adaptee;
            }
        }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
        }
    }

    class SymComponent implements ComponentListener {
        public void componentResized(ComponentEvent event) {
            Object object = event.getSource();
            if (object == MessageDialog.this) {
                Rectangle new_rect = ((MessageDialog)object).getBounds();
                // Only a real size change counts. configChanged copies windowResized before it is
                // set, so a resize saves only when already armed, and initDialog arms it, so every
                // resize after show is saved.
                if (new_rect.width != rect.width || new_rect.height != rect.height) {
                    configChanged = windowResized;
                    windowResized = true;
                    rect = new_rect;
                    saveConfiguration();
                }
            }
        }
        public void componentMoved(ComponentEvent event) {
            Object object = event.getSource();
            if (object == MessageDialog.this) {
                Rectangle new_rect = ((MessageDialog)object).getBounds();

                // The first move after initDialog finds windowMoved false, so it only arms the
                // flag and is not saved; each later move saves. On Windows with stored bounds,
                // initDialog presets windowMoved, so the first move saves as well.
                if (new_rect.x != rect.x || new_rect.y != rect.y) {
                   configChanged = windowMoved;
                   windowMoved = true;
                   rect = new_rect;
                   saveConfiguration();
                }
            }
        }
        public void componentShown(ComponentEvent event) {
        }
        public void componentHidden(ComponentEvent event) {
        }
    }

    /**
     * Changes both the visible row count and the trim limit used by addText; lines already present
     * are not trimmed until the next addText.
     */
    public void setRows(int rows) {
        msgText.setRows(rows);
        this.rows = rows;
    }

    /**
     * Ignores null, otherwise appends msg and a newline. count is not lowered when a line is
     * dropped, so once past the limit every later call drops one line first; with rows at 300, the
     * 302nd call is the first to drop.
     */
    public synchronized void addText(String msg) {
        if (msg == null)
            return;

        if (count > rows) {
            // past the row limit: drop the oldest line
            String old_text = msgText.getText();
            // An empty area, such as after an outside setText, resets the counter.
            if (old_text.length() == 0) {
                count = 0;
            }
            else {
                // Searching from index 1 skips a leading newline left by an earlier trim. For
                // "\nb\nc\n" it finds 2 and leaves "\nc\n", removing one line while keeping the
                // leading newline; with no newline past index 0, nothing is dropped.
                int line_one = old_text.indexOf("\n", 1);
                if (line_one != -1) {
                    String new_text = old_text.substring(line_one);
                    msgText.replaceRange(new_text, 0, old_text.length());
                }
            }
        }
        msgText.append(msg + "\n");
        count++;
    }

    /**
     * Loads the Messages preferences into config and snapshots the resulting bounds into rect, the
     * baseline the component listener compares against. A stored width of 0 is taken as no saved
     * bounds, and MiscUtils.locateDialog places the dialog instead.
     */
    void initDialog() {
        config = pview.getPreferences("Messages");
        configChanged = false;
        windowMoved = false;
        windowResized = true;

        int width = config.getInteger("Messages.width");

        if (width != 0) {
            this.setBounds(config.getInteger("Messages.x"), config.getInteger("Messages.y"),
                           width, config.getInteger("Messages.height"));
            if (OS.isWindows())
                windowMoved = true;
        } else {
            MiscUtils.locateDialog(this);
            windowResized = true;
        }
        rect = this.getBounds();
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void MultiButton_Clicked(int multikey) {

        switch (multikey) {
            case OK_BUTTON:
                okButton_Clicked(multikey);
                break;
            case CLEAR_BUTTON:
                int start = msgText.getSelectionStart();
                int end = msgText.getSelectionEnd();
                // With no selection the whole log is cleared and count goes back to 0. A selection
                // is deleted alone and count is unchanged, so trimming may start with fewer lines
                // visible than rows.
                if (start == end) {
                    msgText.setText("");
                    count = 0;
                } else {
                    msgText.replaceRange("", start, end);
                }
                control_buttons.setDefaultButton(OK_BUTTON);
                break;
            case PRINT_BUTTON:
                Properties prop = new Properties();
                String text = msgText.getText();
                Toolkit tool = Toolkit.getDefaultToolkit();
                // The print dialog is tied to the Pview frame, and the empty Properties asks for
                // default settings.
                PrintJob lpr = tool.getPrintJob(pview, "Message Log", prop);
                // null when the user cancels the print dialog
                if (lpr != null) {
                    Graphics g = lpr.getGraphics();
                    // Falls back to the text area's font when the page graphics report none.
                    Font font = g.getFont() != null ? g.getFont() : msgText.getFont();
                    FontMetrics fm = g.getFontMetrics(font);
                    int y = 0;
                    // Each line on its own baseline; a full page goes out and the next one begins.
                    for (String line : text.split("\n")) {
                        // A new page starts when the next line would pass the page height. With a
                        // line height of 15 and a page height of 792, 52 lines fit, because the
                        // 53rd would end at 795.
                        if (y + fm.getHeight() > lpr.getPageDimension().height) {
                            g.dispose ();
                            g = lpr.getGraphics();
                            y = 0;
                        }
                        g.setFont(font);
                        // drawString takes a baseline, so the ascent is added to put the top of
                        // the line at y.
                        g.drawString (line, 0, y + fm.getAscent());
                        y += fm.getHeight();
                    }
                    g.dispose ();
                    lpr.finalize ();
                }
                control_buttons.setDefaultButton(OK_BUTTON);
                break;
        }
    }

    Pview pview;
    Preferences config;
    /**
     * windowMoved and windowResized arm saving for move and resize events, and configChanged marks
     * that a save is due.
     */
    boolean configChanged, windowMoved, windowResized;
    Rectangle rect;
    /**
     * rows is the trim limit; count is the number of lines appended since the last full clear, not
     * the visible line count.
     */
    int rows, count;

    MultiButton control_buttons;


    /**
     * Writes the bounds only when a move or resize has set configChanged, then clears it; rect is
     * refreshed from the live bounds before writing.
     */
    void saveConfiguration() {
        if (configChanged) {
            rect = this.getBounds();
            config.setInteger("Messages.x", rect.x);
            config.setInteger("Messages.y", rect.y);
            config.setInteger("Messages.width", rect.width);
            config.setInteger("Messages.height", rect.height);
            pview.setPreferences("Messages", config);
            configChanged = false;
        }
    }

    void okButton_Clicked(int multikey) {
        // Saves any pending bounds change, then hides.
        saveConfiguration();
        setVisible(false);
    }

    /**
     * Keys sent by the button bar for its three labels; CONTROL_BUTTONS counts them.
     */
    final int   OK_BUTTON = 1,
                CLEAR_BUTTON = 2,
                PRINT_BUTTON = 3,
                CONTROL_BUTTONS = 3;

}
