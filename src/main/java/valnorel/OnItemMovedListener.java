/*
 * Callback that receives the old and new positions of a moved item.
 */
package valnorel;

public interface OnItemMovedListener {

    void onItemMoved(int from, int to);
}
