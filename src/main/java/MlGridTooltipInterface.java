/**
 * A component that shows tooltips through MlGridTooltip tells where it has one and its text.
 */
public interface MlGridTooltipInterface
{
	/**
	 * x and y are the component's own mouse-event coordinates. getTooltipText is asked only where
	 * this returns true.
	 */
	public boolean hasTooltip( int x, int y );
	public String getTooltipText( int x, int y );
}
