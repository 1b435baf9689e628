/*
 * Linked list capped at maxSize that evicts from the head to make room, so it keeps the most
 * recently appended elements. add, addLast and addAll all go through add, which removes the oldest
 * element first when the list is full; prepending and indexed bulk insert throw
 * UnsupportedOperationException.
 */
package valnorel;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E> {

    /**
     * Must be at least 1: with 0, add finds the empty list already full and removeFirst throws
     * NoSuchElementException.
     */
    private final int maxSize;

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void addFirst(E element) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void addLast(E e) {

        add(e);
    }

    @Override
    public boolean add(E elem) {

        if (size() == maxSize) {

            removeFirst();
        }

        return super.add(elem);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {

        // Example: with maxSize 5 and size 4, adding 3 gives 2, so the two oldest are removed
        // first; adding 8 gives 7, capped to the 4 present, and add then evicts down to the last 5
        // of the collection.
        int numToDelete = size() + collection.size() - maxSize;

        if (numToDelete > 0) {
			 removeRange(0, Math.min(numToDelete, size()));
		 }

		// LinkedList.addAll goes through the indexed addAll, which this list rejects.
		boolean changed = false;
		for (E element : collection) {
			changed |= add(element);
		}
		return changed;
	}

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {

        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int location, E object) {

        // The head is removed before inserting, so location is checked against the shrunken size.
        if (size() == maxSize) {
            removeFirst();
        }

        super.add(location, object);
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        Iterator<E> iterator = this.iterator();

        while (iterator.hasNext()) {
            // Elements are joined with no separator, and a null element throws
            // NullPointerException.
            builder.append(iterator.next().toString());
        }

        return builder.toString();
    }
}
