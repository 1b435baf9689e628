/*
 * Handles an activity by opening the login screen through AccountLimits with a true flag.
 */
package valnorel;

import android.app.Activity;

public class ClearHandler implements ActivityHandler {
    @Override
    public void handle(Activity activity) {
        AccountLimits.openLogin(activity, true);

    }
}
