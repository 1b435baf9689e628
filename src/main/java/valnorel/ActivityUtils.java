/*
 * Reports whether an Activity exists and is neither destroyed nor finishing, so callers can skip
 * work on a dead screen.
 */
package valnorel;

import android.app.Activity;

public final class ActivityUtils {

    private ActivityUtils() {}

    public static boolean isActivityAlive(final Activity activity) {
        return activity != null &&
               !activity.isDestroyed() &&
               !activity.isFinishing();
    }

}
