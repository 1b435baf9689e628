/*
 * Holds a high-performance Wi-Fi lock while the call list reports any callId other than 1, and
 * releases it when callId is 1. On platform versions below 17 it also saves the system Wi-Fi sleep
 * policy, sets it to never and restores the saved value on release. Whether Wi-Fi counts as
 * connected is decided once, in the constructor, and is not updated afterwards.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The Class WifiCallLock.
 */
public class WifiCallLock implements InCallPresenter2.CallListChangeListener
{
	
	/** The connected. */
	private boolean connected;
	
	/** The sleep policy overridden. */
	private boolean sleepPolicyOverridden;
	
	/** The content resolver. */
	private final ContentResolver contentResolver;

	/** The wifi lock. */
	private final WifiManager.WifiLock wifiLock;
	
	/** The saved sleep policy. */
	private int savedSleepPolicy;

	/**
	 * Instantiates a new wifi call lock.
	 *
	 * @param context the context
	 */
	public WifiCallLock(Context context)
	{
		this.connected = false;
		this.sleepPolicyOverridden = false;

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "InCallWifiLock");
		contentResolver = context.getContentResolver();

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo != null)
		{
			// The supplicant state is mapped to a detailed state, and both obtaining an address
			// and connected count as connected; if this snapshot is false, the lock and the
			// sleep-policy change are never applied.
			NetworkInfo.DetailedState wifiState = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
			if (wifiState == NetworkInfo.DetailedState.OBTAINING_IPADDR || wifiState == NetworkInfo.DetailedState.CONNECTED)
			{
				connected = true;
			}
		}
	}

	/* (non-Javadoc)
	 * @see valnorel.CallListChangeListener#onCallListChanged(int, int, valnorel.CallRegistry)
	 */
	@Override
	public void onCallListChanged(int changeType, int callId, CallRegistry accessor)
	{
		// A SecurityException from the settings calls ends the method early, so the lock may
		// already be held or released while the sleep-policy flags stay unchanged.
		try
		{
			if (callId == 1)
			{
				if (wifiLock.isHeld())
				{
					wifiLock.release();
				}
				// The flag makes the restore happen at most once for each override.
				if (sleepPolicyOverridden && Build.VERSION.SDK_INT < 17)
				{
					Settings.System.putInt(contentResolver, "wifi_sleep_policy", savedSleepPolicy);
					sleepPolicyOverridden = false;
				}
			}
			else
			{
				if (connected && !wifiLock.isHeld())
				{
					wifiLock.acquire();
				}
				// Checking sleepPolicyOverridden keeps later calls from saving the already
				// overridden never value as the value to restore.
				if (connected && !sleepPolicyOverridden && Build.VERSION.SDK_INT < 17)
				{
					int policy = Settings.System.getInt(contentResolver, "wifi_sleep_policy", android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
					savedSleepPolicy = policy;
					Settings.System.putInt(contentResolver, "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_NEVER);
					sleepPolicyOverridden = true;
				}
			}
		}
		catch (SecurityException e)
		{
			// Access to the settings is not permitted; ignored.
			return;
		}
	}
}
