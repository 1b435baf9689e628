package valnorel;

import android.view.View;

/**
 * View lookups inside an inflated layout.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The view with id below root, or null when there is none.
     */
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
