package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Whether the next call placed through the system dialer is to go out unchanged. Kept in the
 * default shared preferences, so every instance sees the same value.
 */
public class OutgoingCallSettings {
    private static final String KEY_PASS_THROUGH_PENDING = "outgoing_call_pass_through_pending";

    private final SharedPreferences preferences;

    public OutgoingCallSettings(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isPassThroughPending() {
        return preferences.getBoolean(KEY_PASS_THROUGH_PENDING, false);
    }

    public void setPassThroughPending(boolean pending) {
        preferences.edit().putBoolean(KEY_PASS_THROUGH_PENDING, pending).apply();
    }
}
