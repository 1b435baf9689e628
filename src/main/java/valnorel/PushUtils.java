/*
 * Static push helpers: three predicates combine the enable-push preference with feature gate 1727,
 * two methods resolve the push transport for an account, and one clears a stored exit flag.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class PushUtils {
	/**
	 * With preference and gate both on only isPushActive is true; preference off with gate on
	 * gives isPushInactive; preference on with gate off gives isPushEnabledButUnavailable; both
	 * off makes all three false.
	 */
	public static boolean isPushActive(Context context) {
		return isPushPreferenceOn(context) && FeatureGates.isGate1727Enabled();
	}

	public static boolean isPushInactive(Context context) {
		return !isPushPreferenceOn(context) && FeatureGates.isGate1727Enabled();
	}

	public static boolean isPushEnabledButUnavailable(Context context) {
		return isPushPreferenceOn(context) && !FeatureGates.isGate1727Enabled();
	}

	private static boolean isPushPreferenceOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
								.getBoolean(context.getString(R.string.preference_key_enable_push), false);
	}

	public static String getPushTransport(AccountBase account) {
		if (account.isEnablePushNotification() && account.getAccountType().equals(Protocol.PROTO_SIP)) {
			return getPushTransportFromPrefs(account);
		}
		return account.getTransportType();
	}

	public static String getPushTransportFromPrefs(AccountBase account) {
		// With config flag 2109 on, the stored transport preference wins, defaulting to the TCP
		// name; otherwise the protocol of the account's current push proxy endpoint is used.
		if (ConfigProvider.getConfigStore().getBoolean(2109)) {
			final Context context = ValnorelApp.getInstance().getApplicationContext();
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			return prefs.getString(context.getString(R.string.pref_key_push_transport), TransportType.E_TRANSPORT_TCP.toString());
		}
		return account.newDefaultSettings().getProxy(ProxyRegistry.ProxyType.PUSH_NOTIFICATIONS)
					  .getCurrentEndpoint().getProtocol();
	}

	public static void clearExitNoCallsFlag(SharedPreferences sharedPreferences) {
		boolean shouldExitWithNoCalls = sharedPreferences.getBoolean("key_exit_no_calls_with_push", false);
		// Writes only when the flag is set, avoiding a needless edit.
		if (shouldExitWithNoCalls) {
			sharedPreferences.edit().putBoolean("key_exit_no_calls_with_push", false).apply();
		}
	}
}
