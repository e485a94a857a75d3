// Stand-in for the outside container library's Queue: a first-in first-out adapter on a Deque;
// push adds at the back, pop takes from the front.
package COM.objectspace.jgl;

public class Queue
{
	Deque items;

	public Queue(Deque items) {
		this.items = items;
	}

	public void push(Object item) {
		items.addLast(item);
	}

	public Object pop() {
		if (items.isEmpty())
			throw new InvalidOperationException("Queue is empty");
		return items.removeFirst();
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void clear() {
		items.clear();
	}
}
