/*
 * Asks a MlGridTooltipInterface for the text at each mouse move. When the text changes, the shown
 * window is hidden first. The inherited mouseMoved, which restarts the delay only while no window
 * is shown, then times the new text.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A SimpleTooltip whose text comes from a MlGridTooltipInterface and follows the place under the
 * mouse; a place without a text shows none, and moving to another text starts again.
 */
public class MlGridTooltip extends SimpleTooltip
{
	MlGridTooltipInterface tips;

	public MlGridTooltip( Component c, MlGridTooltipInterface i )
	{
		super( c, null );
		tips = i;
	}

	public void mouseMoved( MouseEvent e )
	{
		String t = tips.hasTooltip( e.getX(), e.getY() ) ? tips.getTooltipText( e.getX(), e.getY() ) : null;
		if ( t == null || !t.equals( text ) ) {
			hide();
			text = t;
		}
		super.mouseMoved( e );
	}

	/**
	 * Dragging only hides the window and does not restart the delay.
	 */
	public void mouseDragged( MouseEvent e ) { hide(); }
}
