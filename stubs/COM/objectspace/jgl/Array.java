// Stand-in for the outside container library's Array: a growable array, on java.util.ArrayList.
package COM.objectspace.jgl;

public class Array extends java.util.ArrayList<Object>
{
	public Object at(int index) {
		return get(index);
	}
}
