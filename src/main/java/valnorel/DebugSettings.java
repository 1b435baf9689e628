/*
 * Reads and writes debug-related on/off settings in the default shared preferences, each under a
 * key taken from string resources and defaulting to false. Alongside them it keeps one in-memory
 * flag that is never read from or written to preferences, so it starts as false in each process.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public final class DebugSettings {

    /**
     * volatile so a value set on one thread is seen by others without locking.
     */
    private static volatile boolean debugFlag;

    private DebugSettings() {
    }

    public static boolean isDebugFlagCached() {

		return debugFlag;
	}

    public static void setDebugFlagCached(boolean debugFlag) {

		DebugSettings.debugFlag = debugFlag;
	}

    public static boolean isDebugLogEnabled() {

		// The preference is looked up on every call, so a change is seen at once; nothing here
		// caches it.
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        String debugLogKey =
				ValnorelApp.getInstance()
						.getApplicationContext()
						.getString(R.string.pref_key_enable_debug_log);
        return sharedPreferences.getBoolean(debugLogKey, false);
    }

	/**
	 * Enables or disables the debug log.
	 *
	 * @param enabledFlag boolean
	 */
    public static void setDebugLogEnabled(boolean enabledFlag) {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String debugLogKey =
				ValnorelApp.getInstance()
						.getApplicationContext()
						.getString(R.string.pref_key_enable_debug_log);
        editor.putBoolean(debugLogKey, enabledFlag);
        // apply writes to disk in the background, while later reads through the same preferences
        // already see the new value.
        editor.apply();
    }

	/**
	 * Check if the diagnostic output is enabled.
	 */
	public static boolean isDiagnosticsEnabled() {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
		String key = ValnorelApp.getInstance()
				.getApplicationContext()
				.getString(R.string.pref_key_show_diagnostics);
		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * Enables or disables the diagnostic output.
	 *
	 * @param enabledFlag boolean
	 */
	public static void setDiagnosticsEnabled(boolean enabledFlag) {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
		SharedPreferences.Editor editor = sharedPreferences.edit();

		String diagnosticsOutputKey =
				ValnorelApp.getInstance()
						.getApplicationContext()
						.getString(R.string.pref_key_show_diagnostics);
		editor.putBoolean(diagnosticsOutputKey, enabledFlag);
		editor.apply();
	}

	/**
	 * Only read here; nothing in this class writes the length-limit key.
	 */
	public static boolean isDebugLogLengthLimited() {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
		String key =
				ValnorelApp.getInstance()
						.getApplicationContext()
						.getString(R.string.pref_key_limit_debug_log_file_length);
		return sharedPreferences.getBoolean(key, false);
	}
}
