package unnamed;

import java.util.Vector;

/**
 * Simple cyclic blocking queue
 */
public final class CyclicQueue {

	/**
	 * Items are never removed, and the cursor wraps at both ends.
	 */
	private final Vector items = new Vector();

	private final Object lock = new Object();

	private int cursor = -1;

	/**
	 * Get next item in queue, shift cursor to next field or reset it
	 * @return item on which cursor on
	 * @throws InterruptedException if interrupted while waiting for an item
	 */
	public final Object next() throws InterruptedException {
		synchronized (lock) {
			// Blocks until add puts in an item. The while loop guards against spurious wakeups.
			while (items.size() == 0) {
				lock.wait();
			}

			// The cursor starts at -1, so the first call to next returns item 0.
			if (++cursor >= items.size()) {
				cursor = 0;
			}
			return items.elementAt(cursor);
		}
	}

	/**
	 * Get previous item in queue, shift cursor to previous field or wrap it to the last one
	 * @return item on which cursor on
	 * @throws InterruptedException if interrupted while waiting for an item
	 */
	public final Object previous() throws InterruptedException {
		synchronized (lock) {
			while (items.size() == 0) {
				lock.wait();
			}

			if (--cursor < 0) {
				cursor = items.size() - 1;
			}
			return items.elementAt(cursor);
		}
	}

	/**
	 * Add item at the end of the queue and set the cursor to one step before it
	 * @param o item to add
	 */
	public final void add(Object o) {
		if (o == null) {
			throw new NullPointerException("Parameter cannot be null");
		}
		synchronized (this.lock) {
			items.addElement(o);
			//push cursor one step back so the next call returns the new item
			this.cursor = items.size() - 2;
			// Items are never removed, so every waiter can take the new one.
			lock.notifyAll();
		}
	}

}
