package valnorel;

import android.graphics.Rect;
import android.view.View;

/**
 * Screen position of views.
 */
public final class ViewBoundsHelper {

    private ViewBoundsHelper() {
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
