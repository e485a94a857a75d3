/*
 * Asks the user whether to save preferences before the application quits, using a Yes/No/Cancel
 * button row under a message label with an optional question icon. The owning frame must be a
 * Pview, and the button row calls back MultiButton_Clicked. That method hides the dialog and then
 * either saves and exits through Pview or, on Cancel, just returns. Closing the window disposes
 * the dialog without taking any of these actions.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class YesNoDialog extends Dialog implements multiButtonCallback
{

	public YesNoDialog(Frame parent) {
		this(parent, false);
	}
	
	public YesNoDialog(Frame parent, boolean modal) {
		super(parent, modal);
			
		setLayout(new BorderLayout(10,10));
		setVisible(false);
		setSize(insets().left + insets().right + 347, insets().top + insets().bottom + 139);
		panel1 = new Panel();
		panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));
		panel1.setBounds(insets().left, insets().top, 347, 40);
		add("North",panel1);
		label1 = new Label("Do you want to save your preferences?", Label.CENTER);
		label1.setBounds(20,20,225,23);
		panel1.add(label1);
		controlPanel = new Panel();
		controlPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 20));
		controlPanel.setBounds(insets().left,insets().top + 99,347,33);
		add("South",controlPanel);
		setTitle("Save Preferences");
		SymWindow closeListener = new SymWindow(this);
		addWindowListener(closeListener);
		
		// The parent is cast to Pview, so passing any other Frame throws ClassCastException here.
		pview = (Pview)parent;
		
		String[] labels = {"Yes", "No", "Cancel"};
		control_buttons = new MultiButton(this, labels);
		controlPanel.add(control_buttons);
		try
		{
			// The icon URL is built from Pview's images path; if it is malformed, the dialog
			// simply shows no icon.
			URL image_URL = new URL(""+"file:///"+Pview.pviewImagesPath + File.separator + "iconquestion.gif");
			Image questionMark = getToolkit().getImage(image_URL);
			IconCanvas iconCanvas = new IconCanvas(questionMark);
			iconCanvas.setBounds(10, 15, 40, 40);
			// Index 0 puts the icon before the label in the left-aligned row.
			panel1.add(iconCanvas, 0);
		}
		catch (MalformedURLException err)
		{
		}
		
		validate();
	}
	
	public YesNoDialog(Frame parent, String message, boolean modal) {
		this(parent, modal);
		label1.setText(message);
	}
		
	public void show() {
		if (!isShowing())
        	MiscUtils.locateDialog(this);	
		super.show();
	}
	
	public void MultiButton_Clicked (int multikey) 
	{
		setVisible(false);
		switch (multikey)
		{
			case YES_BUTTON:
				pview.savePreferences(true);
			break;
			case NO_BUTTON:
				pview.savePreferences(false);
			break;
			case CANCEL_BUTTON:
				// cancel keeps the application running
				return;
		}
		// Reached after Yes, No, or any unmatched key; an unmatched key exits without saving.
		pview.exit();
	}
	
	
	static class SymWindow extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			Object object = event.getSource();
			if (object == dialog)
				dialog.dispose();
		}
		
		SymWindow(YesNoDialog dialog) {
			super();
			this.dialog = dialog;
		}
		
		private YesNoDialog dialog;
	}
	
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			event.getSource();
		}
	}

	
	Panel panel1;
	Label label1;
	Panel controlPanel;
	Pview pview;
	Rectangle rect;
	MultiButton control_buttons;
	
	final int YES_BUTTON = 1;
	final int NO_BUTTON = 2;
	final int CANCEL_BUTTON = 3;
	final int CONTROL_BUTTONS = 3;	
}
