// Stand-in for the outside container library's Sorting: sorts an Array so that no element is
// "less" by the predicate than one before it.
package COM.objectspace.jgl;

public class Sorting
{
	public static void sort(Array array, BinaryPredicate less) {
		array.sort((a, b) -> less.execute(a, b) ? -1 : less.execute(b, a) ? 1 : 0);
	}
}
