/*
 * Rescales the divider on every setBounds from the split and room recorded at the last moveSplit.
 * For example, a split of 200 recorded at room 800 becomes 250 at room 1000.
 */
import symantec.itools.awt.SplitterPanel;

/**
 * The main window's grid splitter. A resize keeps the split's share of the room, so the split that
 * initFrame restores at the built-in size keeps its proportion once the frame takes its saved size.
 * The share comes from the last move, not from the last resize, so many resizes do not wear the
 * split down by rounding.
 */
public class FixedSplitterPanel extends SplitterPanel
{
	int movedSplit, movedRoom;

	public void moveSplit(int dx, int dy) {
		super.moveSplit(dx, dy);
		movedSplit = split;
		movedRoom = room();
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Until the first move nothing is recorded, so the superclass's split stands and no
		// division by zero can occur.
		if (movedRoom > 0)
			split = movedSplit * room() / movedRoom;
	}
}
