package valnorel;

import android.view.View;

/**
 * Styles one configurable element of the branded login screen from its config element, found by
 * getId.
 */
public interface ItemBinder {

    String getId();

    void apply(View view, ViewConfig config);

    /**
     * Shows the element when enabled is true and removes it from the layout when false. Null (no
     * enabled element in the config) keeps the layout's visibility.
     */
    default void applyEnabled(View view, Boolean enabled) {
        if (enabled != null) {
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
}
