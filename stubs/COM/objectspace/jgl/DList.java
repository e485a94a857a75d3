// Stand-in for the outside container library's DList: a doubly linked list, on java.util.LinkedList,
// with an Enumeration of its elements.
package COM.objectspace.jgl;

import java.util.Collections;
import java.util.Enumeration;

public class DList extends java.util.LinkedList<Object>
{
	public Enumeration<Object> elements() {
		return Collections.enumeration(this);
	}
}
