/*
 * Removes the dragged row of a TouchListView on a fast rightward fling. This needs a drag in
 * progress, a horizontal velocity above 1000, and a fling that ends past two thirds of the drag
 * view's width.
 */
package valnorel;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnorel.android.ui.TouchListView;

public class SwipeFlingListener extends GestureDetector.SimpleOnGestureListener {

    final TouchListView listView;

    public SwipeFlingListener(TouchListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (TouchListView.getDragView(listView) != null) {
            if (velocityX > 1000.0F) {
                Rect rect = TouchListView.getTempRect(listView);
                TouchListView.getDragView(listView).getDrawingRect(rect);
                // This uses integer arithmetic, so a right edge of 301 gives 602/3 = 200.
                if (e2.getX() > rect.right * 2 / 3) {
                    TouchListView.stopDragOf(listView);
                    TouchListView.getRemoveListener(listView).remove(TouchListView.getDragPosition(listView));
                    TouchListView.restoreItemsOf(listView, true);
                }
            }
            // Any fling during a drag is consumed, even when no row is removed.
            return true;
        }
        return false;
    }
}
