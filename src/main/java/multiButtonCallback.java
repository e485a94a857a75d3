/**
 * Told by a MultiButton which of its buttons was clicked: the group's first key plus the button's
 * index.
 */
public interface multiButtonCallback
{
	/**
	 * Tests call this directly to press a button, such as 1 for OK.
	 */
	public void MultiButton_Clicked(int multikey);
}
