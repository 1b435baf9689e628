/*
 * Tracks first app start and passes app-start events on to child listeners, of which the array
 * holds one PreferenceDefaultsInitializer. isFirstStart is true only while the stored flag is
 * unset or true and the package's first install time equals its last update time.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

public class AppStartupListener implements ValnorelApp.ContextListener {

    private ValnorelApp.ContextListener[] listeners;

    public AppStartupListener() {
        listeners = new ValnorelApp.ContextListener[1];
        listeners[0] = new PreferenceDefaultsInitializer();
    }

    @Override
    public void onAppStart(Context context) {
        // The flag is cleared before any listener runs, so a listener that calls isFirstStart
        // already gets false.
        markFirstStartDone(context);

        for (ValnorelApp.ContextListener listener : listeners) {
            listener.onAppStart(context);
        }
    }

    public static boolean isFirstStart(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("app_first_start_pref_key", true) && isFreshInstall(context);
    }

    private static void markFirstStartDone(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("app_first_start_pref_key", false);
        editor.apply();
    }

    private static boolean isFreshInstall(Context context) {

        // Starts as true, so a NameNotFoundException lets the install count as fresh and leaves
        // only the preference flag to decide.
        boolean isFreshInstall = true;
        try {
            isFreshInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime ==
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isFreshInstall;
    }
}
