package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.we.kall.R;

/**
 * Set the default country id based on the SIM registration country.
 */
public class DefaultCountryInitializer implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) throws TriggerException {

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("DefaultCountryPicker", " - onReceive");
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The flag makes this a one-time step: once it is true, later starts never overwrite the
        // stored country list.
        boolean defaultCountrySet = preferences.getBoolean(activity.getText(R.string.pref_key_default_country).toString(), false);

        if (!defaultCountrySet) {
            SharedPreferences.Editor preferencEditor = preferences.edit();
            String simCountry = getSimCountry(activity);

            // Flag and country list go into one commit(), which writes synchronously, so the next
            // start sees both or neither.
            preferencEditor.putBoolean(activity.getString(R.string.pref_key_default_country), true);
            preferencEditor.putString(activity.getString(R.string.pref_key_number_rewriting_countries_list),
                    simCountry);
            preferencEditor.commit();
        }

    }

    /**
     * Returns the SIM country, or a configured fallback when no usable SIM is present.
     *
     * @param context The context to use when referencing system resources.
     * @return The country code.
     */
    private String getSimCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();

        // If there is no SIM or the SIM is in an unknown state, use the configured fallback.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // Used only for an absent or unknown SIM; every other SIM state, including locked
            // ones, falls through to the SIM country ISO.
            return ConfigProvider.getConfigStore().getString(215);
        }

        return telephonyManager.getSimCountryIso();
    }

}
