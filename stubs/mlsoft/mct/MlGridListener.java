// Stands in for the grid library's listener interface for grid events.
package mlsoft.mct;

public interface MlGridListener {
	void onGridEvent(MlGridEvent event);
}
