package valnorel;

import android.view.View;

/**
 * Redraws and re-lays out a view tree after its content changed.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * A null view is ignored.
     */
    public static void refreshView(View view) {
        if (view != null) {
            view.invalidate();
            view.requestLayout();
        }
    }
}
