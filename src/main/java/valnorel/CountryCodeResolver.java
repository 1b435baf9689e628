/*
 * Picks a country code from a chain of sources, using one shared instance that is created lazily.
 * getCountryCode tries the network country on GSM phones, then the SIM country, then the locale,
 * and finally falls back to US.
 */
package valnorel;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

class CountryCodeResolver {
    private static CountryCodeResolver instance;
    private final TelephonyManager telephonyManager;
    private final Locale locale;

    private CountryCodeResolver(TelephonyManager telephonyManager, Locale locale) {
        this.telephonyManager = telephonyManager;
        this.locale = locale;
    }

    String getCountryCode() {
        String countryCode = null;

        // The network country is read only for GSM phone types; other types start at the SIM
        // country. For example, a non-GSM phone whose SIM reports "de" returns "DE".
        if (isGsmPhone()) {
            countryCode = getNetworkCountry();
        }

        // TextUtils.isEmpty treats null and empty results alike, so either one moves on to the
        // next source.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSimCountry();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getLocaleCountry();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "US";
        }

        // Locale.US keeps the upper-casing independent of the device language.
        return countryCode.toUpperCase(Locale.US);
    }

    private boolean isGsmPhone() {
        return (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM);
    }

    private String getNetworkCountry() {
        return telephonyManager.getNetworkCountryIso();
    }

    private String getSimCountry() {
        return telephonyManager.getSimCountryIso();
    }

    private String getLocaleCountry() {
        if (locale != null) {
            return locale.getCountry();
        }
        return null;
    }

    /** Initializes the singleton Country Code Resolver object with the given telephony manager and locale. */
    static synchronized void init(TelephonyManager telephonyManager, Locale locale) {
        // Only the first call creates the instance; later calls with other arguments are ignored,
        // so a later change of locale is not seen.
        if (instance == null) {
            instance = new CountryCodeResolver(telephonyManager, locale);
        }
    }

    /**
     * Returns null until init has run.
     */
    static synchronized CountryCodeResolver getInstance() {
        return instance;
    }

    static synchronized boolean isInitialized() {
        return instance != null;
    }
}
