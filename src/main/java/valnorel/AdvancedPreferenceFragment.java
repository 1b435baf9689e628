/*
 * Shows the advanced settings screen, built from R.xml.advanced_preferences. onCreate hooks the
 * analytics toggle, removes the TLS options and ZRTP cache entries unless GoldFeature is enabled,
 * and on Android 8.0 and later removes the service notification entry. onResume decides from
 * config flag 1312 whether analytics stays visible and registers this fragment for
 * shared-preference changes, and onPause unregisters it, so call log changes are handled only
 * while the screen is in front.
 */
package valnorel;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.we.kall.R;
import com.valnorel.android.preferences.api.PreferenceCategoryWrapper;

/**
 * Advanced settings.
 */
public class AdvancedPreferenceFragment extends PreferenceFragmentBase implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private CheckBoxPreference analyticsPref;
    private Preference tlsOptionsPref;
    private Preference clearZrtpCachePref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsPref = (CheckBoxPreference) findPreference(
                getString(R.string.pref_key_use_google_analytics));
        // The analytics state is applied as soon as the box is toggled; returning true lets the
        // value be stored.
        analyticsPref.setOnPreferenceChangeListener((preference, newValue)
                -> onAnalyticsToggled(preference, newValue));

        tlsOptionsPref = findPreference(getString(R.string.pref_key_security_tls_options));
        clearZrtpCachePref = findPreference(getString(R.string.pref_key_clear_zrtp_cache));

        final GoldFeature goldFeature = new GoldFeature();
        // Without GoldFeature, the TLS options and ZRTP cache entries are removed from the
        // security category, when that category exists.
        if (!goldFeature.isEnabled()) {
            final PreferenceCategoryWrapper securityCat =
                    (PreferenceCategoryWrapper) findPreference(
                            getString(R.string.pref_key_security_category));

            if (securityCat != null) {
                securityCat.removePreference(tlsOptionsPref);
                securityCat.removePreference(clearZrtpCachePref);
            }
        }

        updateStartWithAndroidSummary();
        // API level 26 and later have no place for this setting, so the entry is removed.
        if (Build.VERSION.SDK_INT >= 26) {
            getPreferenceScreen().removePreference(
                    findPreference(getString(R.string.pref_key_show_service_notification)));
        }
    }

    /**
     * Apply the analytics setting when it is toggled.
     */
    private boolean onAnalyticsToggled(Preference preference, Object newValue) {
        Analytics.setEnabled(getActivity(), (Boolean) newValue);
        return true;
    }

    /**
     * Reload the call log integration when the native call log setting changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Matched without regard to case. A new integrator is stopped and then started, and the
        // helper is reset, so the new setting takes effect at once.
        if (key.equalsIgnoreCase(getString(R.string.pref_key_integrate_with_native_call_log))) {

            final CallLogIntegrator callLogIntegrator =
                    new CallLogIntegrator(getActivity().getApplicationContext(), null);
            callLogIntegrator.stop();
            callLogIntegrator.start();

            CallLogHelper.reset();
        }

        super.onSharedPreferenceChanged(pref, key);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (analyticsPref != null) {
            // The analytics default follows config flag 1312; when the flag is off the entry is
            // also removed from the advanced screen.
            if (ConfigProvider.getInstance().getBoolean(1312)) {
                analyticsPref.setDefaultValue(true);
            }
            else {
                analyticsPref.setDefaultValue(false);
                final PreferenceScreen advancedScreen = (PreferenceScreen) findPreference(
                        getString(R.string.pref_key_advanced));
                if (advancedScreen != null) {
                    advancedScreen.removePreference(analyticsPref);
                }
            }
        }

        // Paired with the unregister in onPause; the listener is active only between the two.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences pref, String key) {

    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.advanced_preferences;
    }

    /**
     * Update the summary once the preferences are loaded.
     */
    private void updateStartWithAndroidSummary() {
        final Preference pref = findPreference(getString(R.string.pref_key_start_with_android));
        pref.setSummary(getString(R.string.start_with_android_pref_summary, getString(R.string.app_name)));
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_advanced;
    }
}
