/*
 * Reads and writes a single default-preference boolean recording whether call-through has been
 * applied. The constructor reads the value once and caches it, so a write made by another instance
 * is not seen here. setApplied updates the cache and saves with apply, which writes
 * asynchronously.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class CallThroughPreference {

    private boolean applied;
    private final Context context;

    private static String preferenceKey = "is-call-through-applied";

    public CallThroughPreference(Context context) {
        this.context = context;
        applied = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(preferenceKey, false);
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean isApplied) {
        applied = isApplied;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(preferenceKey, isApplied);
        editor.apply();
    }
}
