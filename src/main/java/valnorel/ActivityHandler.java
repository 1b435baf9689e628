/*
 * Performs one action on a given Activity, such as opening a screen.
 */
package valnorel;

import android.app.Activity;

public interface ActivityHandler {
    void handle(Activity activity);
}
