import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the tooltip text of a MlGridTooltipInterface in a small window under the mouse when it
 * rests half a second on a place that has one. It goes away on a press, on leaving the
 * component or on moving to another text.
 */
public class MlGridTooltip extends MouseAdapter implements ActionListener
{
	Component component;
	MlGridTooltipInterface tips;
	javax.swing.Timer timer = new javax.swing.Timer( 500, this );
	Window window;
	Point point;
	String text;

	public MlGridTooltip( Component c, MlGridTooltipInterface i )
	{
		component = c;
		tips = i;
		timer.setRepeats( false );
		c.addMouseListener( this );
		c.addMouseMotionListener( this );
	}

	public void mouseMoved( MouseEvent e )
	{
		point = e.getPoint();
		String t = tips.hasTooltip( point.x, point.y ) ? tips.getTooltipText( point.x, point.y ) : null;
		if ( window != null && t != null && t.equals( text ) ) {
			return;
		}
		close();
		text = t;
		if ( t != null ) {
			timer.restart();
		}
	}

	public void mouseDragged( MouseEvent e ) { close(); }
	public void mousePressed( MouseEvent e ) { close(); }
	public void mouseExited( MouseEvent e ) { close(); }

	public void actionPerformed( ActionEvent e )
	{
		Component f = component;
		while ( f != null && !( f instanceof Frame ) ) {
			f = f.getParent();
		}
		if ( !component.isShowing() ) {
			return;
		}
		window = new Window( (Frame)f );
		window.setFocusableWindowState( false );
		Label label = new Label( text );
		label.setBackground( SystemColor.info );
		window.add( label );
		window.pack();
		Point p = component.getLocationOnScreen();
		window.setLocation( p.x + point.x, p.y + point.y + 20 );
		window.setVisible( true );
	}

	void close()
	{
		timer.stop();
		if ( window != null ) {
			window.dispose();
			window = null;
		}
	}
}
