// Stands in for the grid library's resource list: name/value pairs that MlGrid.setValues applies
// in order.
package mlsoft.mct;

import java.util.Vector;

public class MlResources {
	Vector names = new Vector(), values = new Vector();

	public void clear() {
		names.removeAllElements();
		values.removeAllElements();
	}

	public void add(String name, Object value) {
		names.addElement(name);
		values.addElement(value);
	}

	public void add(String name, int value) { add(name, Integer.valueOf(value)); }
	public void add(String name, boolean value) { add(name, Boolean.valueOf(value)); }
}
