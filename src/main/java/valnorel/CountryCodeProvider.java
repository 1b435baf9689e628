/*
 * Returns the device's upper-case country code. The first call creates the shared
 * CountryCodeResolver from the telephony service and the default locale, and later calls reuse it.
 */
package valnorel;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class CountryCodeProvider {
    public static String getCountryCode(Context context) {
        if (!CountryCodeResolver.isInitialized()) {
            CountryCodeResolver.init(
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE),
                    Locale.getDefault());
        }
        return CountryCodeResolver.getInstance().getCountryCode();
    }
}
