package valnorel;

/**
 * Callback for removing the item at the given index.
 */
public interface OnItemRemovedListener {
    /**
     * Index is the item's list position when removed.
     */
    void remove(int index);
}
