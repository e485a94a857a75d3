/*
 * Shows one help topic at a time in a single non-modal window. helpOn scans the help file for the
 * topic's header line, gathers the lines up to the next header, and passes the title and body to
 * show. show builds the window on first use and afterwards only replaces its title and text.
 * helpQuit disposes the window, so the next call builds it anew.
 */
import java.awt.*;
import java.awt.event.*;
import java.io.*;

/**
 * The help window. The help file is plain text: each topic starts with a line "@<id> <title>"
 * and runs to the next such line; topic 0 is the contents.
 */
class GPAHelp
{
	Frame parent;
	String path;
	String name;
	Dialog window;
	TextArea text;

	public GPAHelp(Frame parent, String path, String name)
	{
		this.parent = parent;
		this.path = path;
		this.name = name;
	}

	public void helpOn()
	{
		helpOn(0L);
	}

	public void helpOn(long id)
	{
		String title = "Help";
		StringBuffer body = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("@")) {
					// A second header after the topic's lines ends the topic.
					if (body != null)
						break;
					// The appended blank lets a header with no title parse: "@12" gives blank 3,
					// id 12 and an empty title.
					int blank = (line + " ").indexOf(' ');
					if (Long.parseLong(line.substring(1, blank)) == id) {
						title = line.substring(blank).trim();
						body = new StringBuffer();
					}
				} else if (body != null)
					body.append(line).append('\n');
			}
			in.close();
			if (body == null)
				body = new StringBuffer("There is no help on topic " + id + ".");
		} catch (IOException e) {
			// A read failure is shown in the help window instead of being thrown.
			body = new StringBuffer("Cannot read the help file:\n" + e);
		}
		show(title, body.toString());
	}

	void show(String title, String body)
	{
		if (window == null) {
			window = new Dialog(parent, false);
			window.setName(name);
			text = new TextArea("", 24, 76, TextArea.SCROLLBARS_VERTICAL_ONLY);
			text.setFont(new Font("Monospaced", Font.PLAIN, 12));
			text.setEditable(false);
			window.add("Center", text);
			window.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					// The window is only hidden, so it and its text area are reused by the next
					// show.
					window.setVisible(false);
				}
			});
			window.pack();
			MiscUtils.locateDialog(window);
		}
		window.setTitle("Process Viewer Help - " + title);
		text.setText(body);
		// Starts each topic at its top rather than where the last topic was scrolled.
		text.setCaretPosition(0);
		window.setVisible(true);
		window.toFront();
	}

	/**
	 * Closes the help window.
	 */
	public void helpQuit()
	{
		if (window != null)
			window.dispose();
		window = null;
	}
}
