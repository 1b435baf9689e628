/*
 * Reads the run-in-background preference and asks the system to exempt the app from battery
 * optimization. The preference defaults to false when unset, and the exemption request is made
 * only on API 23 or later and only when the package is not already exempt.
 */
package valnorel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class BackgroundRunHelper {

    public static boolean isRunInBackground() {

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
        String key = ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_run_in_background);

        return sharedPrefs.getBoolean(key, false);
    }

    public static void requestBatteryOptimizationExemption(Activity activity) {

		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        // isIgnoringBatteryOptimizations and the request action exist only from API 23, so older
        // versions do nothing here.
        if (Build.VERSION.SDK_INT >= 23) {

			String packageName = activity.getPackageName();
			boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);

            if (!isIgnoringOptimizations) {

				Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The settings screen is pointed at this package through a "package:" URI.
                intent.setData(Uri.parse("package:" + packageName));

                try {

					activity.startActivity(intent);

                } catch (ActivityNotFoundException e) {

					// Devices without this settings screen throw on startActivity; the failure is
					// logged and the request is dropped.
					DebugLog.log("BatteryOptimization", "Activity not found for ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS setting e=" + e);
                }
            }
        }
    }
}
