/*
 * Captures how the login screen was opened and persists or clears that in shared preferences. The
 * constructor reads the launch Intent's extras once into final fields; saveState writes them back
 * only when back navigation is shown, and clearSavedState removes the same three keys. The
 * navigation-drawer flag is also true when an earlier saveState stored it, so a relaunch without
 * the extra still carries it.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.valnorel.android.phone.ValnorelApp;

public class LoginLaunchState {
    private final Context context;
    private final boolean showBackNavigation;
    private final boolean startedFromAccountsList;
    private final boolean startedFromNavDrawer;
    private final SharedPreferences preferences;

    /**
     * Both extras default to false when absent.
     */
    public LoginLaunchState(@NonNull Context context, @NonNull Intent launchIntent) {
        this.context = context;

        showBackNavigation =
                launchIntent.getBooleanExtra(
                        "extra_show_back_navigation",
                        false);

        startedFromAccountsList =
                launchIntent.getBooleanExtra(
                        "extra_started_from_accounts_list",
                        false);

        startedFromNavDrawer = wasStartedFromNavDrawer(launchIntent);

        // The default preferences are used only by clearSavedState.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isShowBackNavigation() {
        return showBackNavigation;
    }

    private boolean wasStartedFromNavDrawer(Intent launchIntent) {
        return launchIntent.getBooleanExtra(
                "extra_started_from_navigation_drawer",
                false)
                || ValnorelApp.getInstance().getPreferences().getBoolean(
                "login_started_from_navigation_drawer",
                false);
    }

    /**
     * Keys are removed from the default preferences, while saveState writes through ValnorelApp's
     * preferences. The two meet only if they are the same store.
     */
    public void clearSavedState() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("login_paused");
        editor.remove("login_started_from_accounts_list");
        editor.remove("login_started_from_navigation_drawer");

        editor.apply();
    }

    public void saveState() {
        SharedPreferences.Editor preferencesEditor =
                ValnorelApp.getInstance().getPreferences().edit();

        // Without back navigation nothing is written, though commit still runs on the empty
        // editor.
        if ( showBackNavigation ) {
            preferencesEditor.putBoolean("login_paused", true);
            preferencesEditor.putBoolean("login_started_from_accounts_list",
                    startedFromAccountsList);
            preferencesEditor.putBoolean("login_started_from_navigation_drawer",
                    startedFromNavDrawer);
        }
        // commit writes synchronously and returns whether it succeeded, while clearSavedState uses
        // the asynchronous apply.
        preferencesEditor.commit();
    }
}
