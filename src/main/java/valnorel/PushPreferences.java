/*
 * Static accessors for push-related settings in the app's default shared preferences, each
 * resolving its context through ValnorelApp. Missing boolean keys read as false.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public final class PushPreferences {
	private PushPreferences() {
	}

	public static boolean isProxyProtocolsEnabled() {
		Context context = ValnorelApp.getInstance().getApplicationContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This setting is stored as a string, defaulting to config string 1102; Boolean.valueOf
		// yields true only for "true" in any letter case, so other text or null gives false.
		return Boolean.valueOf(prefs.getString(context.getString(R.string.pref_key_proxy_protocols),
				ConfigProvider.getConfigStore().getString(1102)));
	}

	public static boolean isPushEnabled() {
		Context context = ValnorelApp.getInstance().getApplicationContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.preference_key_enable_push), false);
	}

	public static void setPushEnabled(boolean enable) {
		Context context = ValnorelApp.getInstance().getApplicationContext();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(context.getString(R.string.preference_key_enable_push), enable);
		// commit writes synchronously, so the value is persisted when this returns, unlike the
		// apply calls used elsewhere.
		editor.commit();
	}

	public static boolean isPushIndicationEnabled() {
		// The app instance serves as the preferences context, while the key string is read through
		// the application context.
		return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance())
								.getBoolean(ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_push_indication), false);
	}

	public static boolean isPushSoundEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance())
								.getBoolean(ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_push_sound), false);
	}
}
