package valnorel;

import com.valnorel.android.contacts.PhoneFavoriteSquareTileView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the stages of a favorite tile drag from the views that see it (the favorites grid and the
 * remove area) to every listener.
 */
public class DragDropController {

    /**
     * The view holding the tiles.
     */
    public interface DragItemContainer {
        /**
         * The tile at this point of the container, or null.
         */
        PhoneFavoriteSquareTileView getViewForLocation(int x, int y);
    }

    private final List<OnDragDropListener> listeners = new ArrayList<>();
    private final DragItemContainer container;

    public DragDropController(DragItemContainer container) {
        this.container = container;
    }

    public void addOnDragDropListener(OnDragDropListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnDragDropListener(OnDragDropListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false, and starts nothing, when no tile is at the point.
     */
    public boolean handleDragStarted(int x, int y) {
        PhoneFavoriteSquareTileView view = container.getViewForLocation(x, y);
        if (view == null) {
            return false;
        }
        for (OnDragDropListener listener : new ArrayList<>(listeners)) {
            listener.onDragStarted(x, y, view);
        }
        return true;
    }

    /**
     * Over the remove area no tile is hovered.
     */
    public void handleDragHovered(int x, int y, boolean isRemoveView) {
        PhoneFavoriteSquareTileView view = isRemoveView ? null : container.getViewForLocation(x, y);
        for (OnDragDropListener listener : new ArrayList<>(listeners)) {
            listener.onDragHovered(x, y, view);
        }
    }

    public void handleDragFinished(int x, int y, boolean isRemoveView) {
        for (OnDragDropListener listener : new ArrayList<>(listeners)) {
            if (isRemoveView) {
                listener.onDroppedOnRemove();
            }
            listener.onDragFinished(x, y);
        }
    }
}
