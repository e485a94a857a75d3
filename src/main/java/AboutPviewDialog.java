/*
 * Builds and shows a small "About" dialog for the process viewer: three centered labels in a
 * bevelled panel, with a single OK button below them. The owner frame is stored as the Pview. The
 * version line comes from PviewVersion at construction. show() places the dialog and focuses OK
 * only when it is first displayed. OK only hides the dialog, so it can be shown again, while the
 * window's close box disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import symantec.itools.awt.BorderPanel;

class AboutPviewDialog extends Dialog {

  BorderPanel borderPanel1;
  Label label1;
  Label label2;
  Label label3;
  Panel controlPanel;
  Button okButton;


  static class SymWindow extends WindowAdapter
  {
    public void windowClosing(WindowEvent event)
    {
      Object object = event.getSource();
      // Closing the window disposes the dialog and its native resources, unlike OK, which only
      // hides it.
      if (object == owner)
        owner.dispose();
    }

    SymWindow(AboutPviewDialog adaptee)
    {
      owner = adaptee;
    }
    private AboutPviewDialog owner;
  }

  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == okButton)
        okButton_Clicked(event);
    }
  }


  Pview pview;
  Rectangle  rect;



  public AboutPviewDialog(Frame f, boolean isModal)
  {
    super(f, isModal);
    setLayout(new BorderLayout(0, 0));
    setVisible(false);
    // The 163-pixel height is the 130-pixel label panel plus the 33-pixel button strip, with the
    // frame insets added on each axis.
    setSize(insets().left + insets().right + 300, insets().top + insets().bottom + 163);

    borderPanel1 = new BorderPanel();
    try
    {
      borderPanel1.setBevelStyle(BorderPanel.BEVEL_LOWERED);
    }
    catch (PropertyVetoException e)
    {
    }
   try
   {
      borderPanel1.setAlignStyle(0);
    }
    catch (PropertyVetoException e)
    {
    }
    borderPanel1.setLayout(new GridLayout(3, 1, 5, 0));
    borderPanel1.setBounds(insets().left, insets().top, 300, 130);
    add("Center", borderPanel1);
    label1 = new Label("", Label.CENTER);
    label1.setBounds(0,0,279,34);
    borderPanel1.add(label1);
    label2 = new Label("Copyright Example Widgets Inc", Label.CENTER);
    label2.setBounds(0,34,279,34);
    borderPanel1.add(label2);
    label3 = new Label("All Rights Reserved", Label.CENTER);
    label3.setBounds(0,68,279,34);
    borderPanel1.add(label3);
    controlPanel = new Panel();
    controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    controlPanel.setBounds(insets().left, insets().top + 130, 300, 33);
    add("South", controlPanel);
    okButton = new Button();
    okButton.setLabel(" OK ");
    okButton.setBounds(131, 5, 37, 23);
    controlPanel.add(okButton);
    setTitle("About Process Viewer");

    SymWindow lWindow = new SymWindow(this);
    addWindowListener(lWindow);

    SymAction lAction = new SymAction();
    okButton.addActionListener(lAction);

    // The owner frame must be a Pview, or this cast throws ClassCastException.
    pview    = (Pview)f;
    setTitle("About Process Viewer");
    label1.setText("Process Viewer " + PviewVersion.getVersion());
    label2.setText("Copyright \u00a9 2000 Example Widgets Inc");
  }


  public AboutPviewDialog(Frame f, String title, boolean isModal)
  {
    this(f, isModal);
    setTitle(title);
  }


  public void show()
  {
    // Placement and focus happen only on the first display, so calling show() on a visible dialog
    // leaves it where the user moved it.
    if (!isShowing())
    {
      MiscUtils.locateDialog(this);
      okButton.requestFocus();
    }
    super.show();
  }


  void okButton_Clicked(ActionEvent event)
  {
    // Hiding rather than disposing keeps the dialog and its labels for the next show().
    setVisible(false);
  }


}
