/*
 * Shows an advertise marker on a preference row at most once, tracked by a boolean in the default
 * shared preferences, and then tells the app that theme colors changed. showAdvertiseIfNeeded
 * checks the flag, matches the preference key against a string-array resource, reveals the marker
 * view, clears the flag and calls broadcastColorsChanged.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Arrays;
import java.util.List;

public class AdvertiseHelper {
    public void broadcastColorsChanged() {
        // Runs off the calling thread so the one-second wait does not block it; an interrupt only
        // prints the stack trace, and the broadcast is still sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ValnorelApp.getContext().sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
            }
        }).start();
    }

    public void showAdvertiseIfNeeded(View view, Preference preference) {
        if (!isAdvertiseEnabled()) {
            return;
        }
        Resources resources = view.getContext().getResources();
        List<String> needAdvertise = Arrays.asList(resources.getStringArray(R.array.advertised_features));
        if (needAdvertise.contains(preference.getKey())) {
            view.findViewById(R.id.advertise).setVisibility(View.VISIBLE);
            // The flag is cleared before broadcasting, so once one matching preference shows the
            // marker, every later call returns early, including after a restart, since the flag
            // persists.
            setAdvertiseEnabled(false);
            broadcastColorsChanged();
        }
    }

    public static boolean isAdvertiseEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        // Defaults to true, so advertising starts on when the key has never been written.
        return sharedPreferences.getBoolean("ADVERTISE_MODE_PREF_KEY", true);
    }

    public static void setAdvertiseEnabled(boolean isEnabled) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ADVERTISE_MODE_PREF_KEY", isEnabled);
        editor.apply();
    }
}
