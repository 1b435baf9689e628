package valnorel;

/**
 * Told when a dragged list row is dropped.
 */
public interface DropListener {
    /**
     * from is the dragged row's position, to its new position in the list without it.
     */
    void drop(int from, int to);
}
