// Stand-in for the outside container library's InvalidOperationException: an operation that the
// container's state does not allow, such as popping an empty Queue.
package COM.objectspace.jgl;

public class InvalidOperationException extends RuntimeException
{
	public InvalidOperationException(String message) {
		super(message);
	}
}
