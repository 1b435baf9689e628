package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Helper class for managing auto-answer preferences
 */
public class AutoAnswerSettings {
    private AutoAnswerSettings() {
    }

    /**
     * Returns the configured amount of time to wait before answering an incoming call
     * @return The auto answer delay value
     */
    public static int getAnswerAfterDelay() {
        // Integer.valueOf throws NumberFormatException if the stored or default string is not an
        // integer. Values saved through the calls screen are always 1 to 120.
        Context context = ValnorelApp.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = ConfigProvider.getConfigStore()
                .getString(704);
        return Integer.valueOf(sp.getString(context.getString(R.string.pref_key_answer_after),
                defaultValue));
    }

    /**
     * @return Whether or not auto answer is enabled
     */
    public static boolean isAutoAnswerEnabled() {
        Context context = ValnorelApp.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The config store value is used only when this preference has never been written.
        return sp.getBoolean(context.getString(R.string.pref_key_auto_answer_incoming_calls),
                ConfigProvider.getConfigStore()
                        .getBoolean(701));
    }

    /**
     * @return Whether or not instant auto answer is enabled
     */
    public static boolean isInstantAutoAnswerEnabled() {
        Context context = ValnorelApp.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(context.getString(R.string.pref_key_instant_auto_answer),
                ConfigProvider.getConfigStore()
                        .getBoolean(702));
    }

    /**
     * Reads the keep settings after restart preference value and reset other settings if needed
     */
    public static void resetDefaultsIfNeeded() {
        // Unless keep-settings is on, auto answer, instant answer and the delay are rewritten from
        // config store values. The keep-settings flag itself is left unchanged.
        if (!isKeepSettingsAfterRestart()) {
            writeDefaultSettings();
        }
    }

    /**
     * @return Whether or not auto answer settings are kept after a restart
     */
    private static boolean isKeepSettingsAfterRestart() {
        Context context = ValnorelApp.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(context.getString(R.string.pref_key_keep_settings_after_restart),
                ConfigProvider.getConfigStore()
                        .getBoolean(703));
    }

    /**
     * Write default settings into shared preferences
     */
    private static void writeDefaultSettings() {
        Context context = ValnorelApp.getContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(context.getString(R.string.pref_key_auto_answer_incoming_calls),
                ConfigProvider.getConfigStore().getBoolean(701));
        editor.putBoolean(context.getString(R.string.pref_key_instant_auto_answer),
                ConfigProvider.getConfigStore().getBoolean(702));
        editor.putString(context.getString(R.string.pref_key_answer_after),
                ConfigProvider.getConfigStore().getString(704));
        // apply() updates the in-memory values at once and writes to disk asynchronously, so
        // readers in this process see the defaults immediately.
        editor.apply();
    }
}
