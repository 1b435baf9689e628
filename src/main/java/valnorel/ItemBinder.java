package valnorel;

import android.view.View;

/**
 * Styles one configurable element of the branded login screen from its config element, found by
 * getId.
 */
public interface ItemBinder {

    String getId();

    void apply(View view, ViewConfig config);
}
