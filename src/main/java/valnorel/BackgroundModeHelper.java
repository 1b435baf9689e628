/*
 * Reports whether the app should keep running in the background, and in which mode, using shared
 * preferences with defaults from the config store when a key is unset. Both mode checks also
 * require the run-in-background flag, so each returns false while that flag is off.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public final class BackgroundModeHelper {

    private BackgroundModeHelper() {
    }

    public static boolean isAlwaysInBackground() {
        SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
        return getBackgroundMode() == 2 && isRunInBackground();
    }

    public static boolean isIdleInBackground() {
        SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
        return getBackgroundMode() == 1 && isRunInBackground();
    }

    /**
     * The preference key comes from a string resource, and config entry 1106 supplies the default
     * until the user sets the flag.
     */
    public static boolean isRunInBackground() {
        final Context context = ValnorelApp.getContext();
        final SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
        final boolean defaultValue = ConfigProvider.getConfigStore().getBoolean(1106);
        return prefs.getBoolean(context.getString(R.string.pref_key_run_in_background), defaultValue);
    }

    private static int getBackgroundMode() {
        final Context context = ValnorelApp.getContext();
        final SharedPreferences prefs = ValnorelApp.getInstance().getPreferences();
        final int defaultValue = ConfigProvider.getConfigStore().getInt(1105);
        // The mode is stored as a string, so the config default (entry 1105) is turned into a
        // string and both cases go through one parse. A stored value that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        int backgroundMode = Integer.parseInt(
                prefs.getString(context.getString(R.string.pref_key_background_mode), Integer.toString(defaultValue)));
        return backgroundMode;
    }

}
