/*
 * Persists a boolean pending-check flag in the default shared preferences and replays it later:
 * markPending sets it, while runPendingCheck clears it and calls the listener, but only while push
 * is enabled; with push off the flag stays set for a later run.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PendingPrivateIpCheck {
	private static final String HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK = "HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK";

	private final SharedPreferences sharedPreferences;
	private final PrivateIpCheckListener listener;

	public PendingPrivateIpCheck(Context context, PrivateIpCheckListener listener) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.listener = listener;
	}

	public void runPendingCheck() {
		if (!shouldRunCheck()) {
			return;
		}
		// The flag is cleared before the listener runs, so a listener that marks the check pending
		// again leaves the flag set.
		setPendingFlag(false);
		listener.onPrivateIpCheckNeeded();
	}

	void markPending() {
		setPendingFlag(true);
	}

	private void setPendingFlag(boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK, value);
		editor.apply();
	}

	private boolean isPendingFlagSet() {
		return sharedPreferences.getBoolean(HAS_PENDING_REQUEST_FOR_PRIVATE_IP_CHECK, false);
	}

	private boolean shouldRunCheck() {
		return PushPreferences.isPushEnabled() && isPendingFlagSet();
	}

	public interface PrivateIpCheckListener {
		void onPrivateIpCheckNeeded();
	}
}
