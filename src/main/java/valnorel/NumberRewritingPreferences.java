/*
 * Edits the number-rewriting settings of one account. These are a strip switch with a character
 * pattern, stored as the incoming-rewrite flag, and an outgoing-rewriting switch with a country
 * and a prefix. onViewCreated binds the preferences and starts a background task that builds the
 * country labels behind a blocking progress dialog. It then fills the values from an intent
 * parcel, from the database for the account id, or from config defaults. Leaving through home or
 * back calls save, which returns a NumberRewritingParcel as the activity result and finishes. The
 * exception is outgoing rewriting left on with the country equal to config string 215, which shows
 * a discard dialog instead.
 */
package valnorel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.we.kall.R;
import com.valnorel.android.context.database.model.NumberRewritingParcel;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.ListPreferenceWithOther;
import com.valnorel.android.preferences.api.PhoneEditTextPreference;

public class NumberRewritingPreferences extends PreferenceFragmentBase {

    private PhoneNumberUtil phoneNumberUtil;

    /**
     * -1 when the intent has no account_id; with no parcel either, this selects loadDefaults
     * instead of a database lookup.
     */
    private int accountId;

    private SharedPreferences sharedPreferences;

    private CheckBoxPreference stripEnabledPref;
    private EditTextPreference stripCharsPref;
    private CheckBoxPreference rewritingEnabledPref;
    private ListPreferenceWithOther countriesPref;
    private EditTextPreference prefixPref;
    private ProgressDialog progressDialog;

    /**
     * countryNames and countryCodes are parallel arrays read from resources; countryLabels is
     * built from them by CountryLoadTask.
     */
    private String[] countryNames;
    private String[] countryCodes;
    private String[] countryLabels;

    public NumberRewritingPreferences() {
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        // Used only by loadDefaults, to read the user's default country.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ValnorelApp.getInstance());
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.account_number_rewriting_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_label_number_rewriting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Intent intent = getActivity().getIntent();

        accountId = intent.getIntExtra("account_id", -1);

        bindPreferences();

        // A parcel in the intent wins over stored data, so values handed back in through the
        // intent are shown again rather than reloaded.
        if (intent.hasExtra("number_parcel")) {
            final NumberRewritingParcel p = intent.getParcelableExtra("number_parcel");
            loadFromParcel(p.toModel());
        } else if (accountId == -1) {
            loadDefaults();
        } else {
            loadFromParcel(ValnorelDatabase.getInstance().getNumberPrefix(accountId));
        }

        // The change listeners react only to later toggles, so the initial enabled state must be
        // set here from the loaded values.
        if (!stripEnabledPref.isChecked()) {
            stripCharsPref.setEnabled(false);
        }
        if (!rewritingEnabledPref.isChecked()) {
            countriesPref.setEnabled(false);
            prefixPref.setEnabled(false);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof PhoneEditTextPreference) {
            // Phone-number fields get a digits dialog; setting this fragment as target lets the
            // dialog report its value back here.
            DigitsDialogFragment dialogFragment =
                    DigitsDialogFragment.newInstance(preference.getKey(), true);
            dialogFragment.setTargetFragment(NumberRewritingPreferences.this, 0);
            dialogFragment.show(getFragmentManager(), preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // save already finishes the activity; the item is still passed to super afterwards.
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleBack() {
        save();
    }

    private void save() {
        // Config string 215 is also the fallback default country in loadDefaults. A country still
        // equal to it while outgoing rewriting is on blocks saving and offers to discard.
        if (countriesPref.getValue().trim().equals(
                ConfigProvider.getConfigStore().getString(215))
                && rewritingEnabledPref.isChecked()) {
            confirmDiscard();
            return;
        }
        // The launching intent is reused as the result, so its existing extras, such as
        // account_id, go back with the parcel.
        Intent intent = getActivity().getIntent();

        NumberRewritingParcel numberRewritingParcel = new NumberRewritingParcel();
        numberRewritingParcel.setAccountId(accountId);

        numberRewritingParcel.setRewriteIncoming(stripEnabledPref.isChecked());
        numberRewritingParcel.setNumberRewritingPattern(stripCharsPref.getText());

        numberRewritingParcel.setRewriteOutgoing(rewritingEnabledPref.isChecked());
        String country = countriesPref.getValue().trim();
        numberRewritingParcel.setNumberRewritingCountry(country);

        String prefix = prefixPref.getText();
        // A null prefix is stored as an empty string; the strip pattern is stored without this
        // normalisation.
        prefix =  prefix == null ? "" : prefix.trim();
        numberRewritingParcel.setNumberRewritingPrefix(prefix);

        intent.putExtra("number_parcel", numberRewritingParcel);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void confirmDiscard() {
        DialogController dialog = new DiscardChangesDialogController(getString(R.string.number_rewriting_dialog_info), getActivity());
        dialog.getDialogParams().setTitle(getString(R.string.discdar_changes_title))
                .setMessage(getString(R.string.number_rewriting_dialog_info))
                .setPositiveButton(getString(R.string.discard))
                .setNegativeButton(getString(R.string.button_cancel));

        dialog.show(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
    }

    /**
     * Config items 212 to 216 supply the account-independent defaults. The country comes from the
     * user's default-country preference, falling back to config string 215.
     */
    private void loadDefaults() {
        stripEnabledPref.setChecked(ConfigProvider.getConfigStore().getBoolean(212));
        stripCharsPref.setText(ConfigProvider.getConfigStore().getString(213));

        rewritingEnabledPref.setChecked(ConfigProvider.getConfigStore().getBoolean(214));
        countriesPref.setValueIndex(findCountryIndex(sharedPreferences
                .getString(getString(R.string.pref_key_number_rewriting_defauilt_country),
                        ConfigProvider.getConfigStore().getString(215))));

        prefixPref.setText(ConfigProvider.getConfigStore().getString(216));
    }

    private void loadFromParcel(NumberPrefixTable numberPrefix) {
        // With no stored data the preferences keep whatever values they had before.
        if (numberPrefix != null) {
            stripEnabledPref.setChecked(numberPrefix.isRewriteIncoming());
            stripCharsPref.setText(numberPrefix.getNumberRewritingPattern());

            rewritingEnabledPref.setChecked(numberPrefix.isRewriteOutgoing());
            countriesPref.setValueIndex(findCountryIndex(numberPrefix.getNumberRewritingCountry()));

            prefixPref.setText(numberPrefix.getNumberRewritingPrefix());
        }
    }

    private int findCountryIndex(String code) {
        int simState = ( (TelephonyManager) (getActivity().getSystemService(Context.TELEPHONY_SERVICE)) ).getSimState();

        if (simState == TelephonyManager.SIM_STATE_ABSENT && simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            return 0;
        }

        // Matches ignoring case, so "de" finds "DE". A null or unknown code falls through to index
        // 0, the one entry buildCountryLabels leaves without a code suffix.
        for(int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equalsIgnoreCase(code)) {
                return i;
            }
        }
        return 0;
    }

    private void bindPreferences() {
        stripEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_strip_dial_characters));
        stripEnabledPref.setOnPreferenceChangeListener((preference, newValue) ->
                NumberRewritingPreferences.this.onStripEnabledChanged(preference, newValue));
        stripCharsPref = (EditTextPreference) findPreference(getString(R.string.pref_key_characters_to_strip));
        rewritingEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_number_rewriting));
        rewritingEnabledPref.setOnPreferenceChangeListener((preference, newValue) ->
                NumberRewritingPreferences.this.onRewritingEnabledChanged(preference, newValue));
        countriesPref = (ListPreferenceWithOther) findPreference(getString(R.string.pref_key_number_rewriting_countries_list));
        prefixPref = (EditTextPreference) findPreference(getString(R.string.pref_key_number_rewriting_prefix));

        // The dialog cannot be cancelled and stays up until CountryLoadTask dismisses it after
        // installing the country entries.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_data_message));
        progressDialog.show();

        // Both arrays are read before the task starts, because the background thread reads them.
        countryNames = getResources().getStringArray(R.array.countries_array);
        countryCodes = getResources().getStringArray(R.array.countries_array_values);

        NumberRewritingPreferences.CountryLoadTask countryLoadTask = new NumberRewritingPreferences.CountryLoadTask();
        countryLoadTask.execute();
    }

    /**
     * Returning true accepts the new value; the pattern field is only editable while stripping is
     * on.
     */
    private boolean onStripEnabledChanged(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            stripCharsPref.setEnabled(true);
        } else {
            stripCharsPref.setEnabled(false);
        }

        return true;
    }

    /**
     * Country and prefix are only editable while outgoing rewriting is on; returning true accepts
     * the toggle.
     */
    private boolean onRewritingEnabledChanged(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            countriesPref.setEnabled(true);
            prefixPref.setEnabled(true);
        } else {
            countriesPref.setEnabled(false);
            prefixPref.setEnabled(false);
        }

        return true;
    }

    /**
     * Builds the labels on a worker thread. onPostExecute then installs entries and codes on the
     * UI thread, refreshes the list and dismisses the progress dialog.
     */
    class CountryLoadTask extends AsyncTask<Void, Void, Void> {

        private CountryLoadTask() {}

        @Override
        protected Void doInBackground(Void... params) {
            buildCountryLabels();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            countriesPref.setEntries(countryLabels);
            countriesPref.setEntryValues(countryCodes);
            countriesPref.refreshEntries();
            progressDialog.dismiss();
        }
    }

    /**
     * Entry 0 keeps its name unchanged. Every other entry gets the calling code and region code,
     * for example "Germany" with code "DE" becomes "Germany (49 DE)". libphonenumber gives 0 as
     * the calling code for a region it does not know. countryCodes must be at least as long as
     * countryNames.
     */
    private void buildCountryLabels() {
        countryLabels = new String[countryNames.length];
        countryLabels[0] = countryNames[0];
        for(int i = 1; i < countryNames.length; i++) {
            countryLabels[i] = countryNames[i] + " (" + phoneNumberUtil.getCountryCodeForRegion(countryCodes[i]) + " " + countryCodes[i] +  ")";
        }
    }
}
