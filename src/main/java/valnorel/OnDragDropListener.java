package valnorel;

import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;

/**
 * Told about a favorite tile being dragged. Coordinates are those of the view that reported them.
 */
public interface OnDragDropListener {
    void onDragStarted(int x, int y, PhoneFavoriteSquareTileView view);

    /**
     * view is the tile under the drag, or null when the drag is over no tile.
     */
    void onDragHovered(int x, int y, PhoneFavoriteSquareTileView view);

    void onDragFinished(int x, int y);

    /**
     * The tile was dropped on the remove area.
     */
    void onDroppedOnRemove();
}
