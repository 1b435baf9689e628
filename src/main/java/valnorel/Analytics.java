package valnorel;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.we.kall.R;

/**
 * Usage events. No analytics service is linked, so events go to the app's debug log, and only
 * while the user's analytics preference is on (default from config 1312).
 */
public final class Analytics {
    /**
     * Null until setEnabled is called; the stored preference is read until then.
     */
    private static volatile Boolean enabled;

    private Analytics() {
    }

    public static void setEnabled(Context context, boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logEventWithParams(Context context, String name, Bundle params) {
        logEvent(context, name, params);
    }

    public static void track(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logEvent(Context context, String name, Bundle params) {
        if (!isEnabled(context)) {
            return;
        }
        StringBuilder event = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Analytics", event.toString());
        }
    }

    private static boolean isEnabled(Context context) {
        Boolean value = enabled;
        if (value != null) {
            return value;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(context.getString(R.string.pref_key_use_google_analytics),
                        ConfigProvider.getConfigStore().getBoolean(1312));
    }
}
