// Stand-in for the outside container library's BinaryPredicate: a test on two objects.
package COM.objectspace.jgl;

public interface BinaryPredicate
{
	boolean execute(Object first, Object second);
}
