/*
 * Builds and shows the program's message boxes. The parent frame and the error-code table are
 * static: each is set once and shared by every box built afterwards, and getErrorText looks codes
 * up in that table. Each box lays itself out, centres itself and shows from within its
 * constructor. OK or the close box disposes it.
 */
import java.awt.*;
import java.awt.event.*;
import java.util.StringTokenizer;

/**
 * The non-modal message box shared by FatalDialog, ErrorDialog, WarningDialog and InfoDialog:
 * the kind's image left (when its file exists), the message and the exception's text, and an
 * OK button that closes it.
 */
class AlertDialog extends Dialog
{
	static Frame parent;
	static ErrorCode[] codes;

	public static void setParent(Frame frame)
	{
		parent = frame;
	}

	public static void setErrorCodes(ErrorCode[] error_codes)
	{
		codes = error_codes;
	}

	/**
	 * The text of code among those set with setErrorCodes.
	 */
	static String getErrorText(long code)
	{
		for (int i = 0; codes != null && i < codes.length; i++)
			if (codes[i].code == code)
				return codes[i].text;
		// A code that is not in the table, or a table that was never set, gives for example "Error
		// 42" for 42.
		return "Error " + code;
	}

	AlertDialog(String title, String image_path, String message, Exception e)
	{
		super(parent, title, false);
		Image image = MiscUtils.getIconImage(image_path);
		if (image != null) {
			IconCanvas icon = new IconCanvas(image);
			icon.setSize(40, 40);
			add("West", icon);
		}

		Panel text = new Panel(new GridLayout(0, 1));
		// Empty lines vanish because StringTokenizer skips empty tokens: a message A, a blank
		// line, then B gives two labels. The exception adds its toString text as further lines.
		StringTokenizer lines = new StringTokenizer((e == null) ? message : message + "\n" + e, "\n");
		while (lines.hasMoreTokens())
			text.add(new Label(" " + lines.nextToken() + " "));
		add("Center", text);

		Panel buttons = new Panel();
		Button ok = new Button("OK");
		buttons.add(ok);
		add("South", buttons);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				dispose();
			}
		});
		// pack must come first because locateDialog centres by the packed size. Focus is requested
		// only after the box is visible.
		pack();
		MiscUtils.locateDialog(this);
		setVisible(true);
		ok.requestFocus();
	}
}
