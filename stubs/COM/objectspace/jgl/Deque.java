// Stand-in for the outside container library's Deque: a double-ended queue, on java.util.ArrayDeque.
package COM.objectspace.jgl;

public class Deque extends java.util.ArrayDeque<Object>
{
}
