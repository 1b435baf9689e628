/*
 * Reports under key "20" whether the simulated-crash preference flag is set, then clears it, so a
 * single flag setting is reported only once.
 */
package valnorel;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulatedCrashValue implements ReportValue {
    @Override
    public void collect(JSONObject report) throws JSONException {
        Context context = ValnorelApp.getContext();
        report.put(String.valueOf(20), isSimulatedCrash(context));
        // Clearing happens after the put. If the put throws, the flag stays set for the next
        // report.
        clearSimulatedCrash(context);
    }

    private boolean isSimulatedCrash(Context context) {
        boolean isSimulatedCrash = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_is_simulated_crash), false);
        if (SipStatus.isSipAvailable()) {
            DebugLog.l("SimulatedCrashValue", "getIsSimulated() - " + isSimulatedCrash);
        }
        return isSimulatedCrash;
    }

    private void clearSimulatedCrash(Context context) {
        // apply() writes asynchronously: the cleared value is visible in memory at once but is
        // saved to storage later.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_is_simulated_crash), false)
                .apply();
    }
}
