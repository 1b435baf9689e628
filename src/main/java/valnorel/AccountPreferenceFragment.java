/*
 * Edits one account on a preference screen. onCreate binds the preference fields, then either
 * clears them for a new account or loads a stored Account2 and keeps a copy of it in
 * originalSettings. Change listeners check hosts and ports and record edited keys in
 * pendingChangeKeys. The codec, ringtone and number rewriting screens send their results back
 * through onActivityResult into fields that are held until saving. save, reached from the home
 * button or back, checks for an active call and for required fields, then writes everything and
 * compares old and new values to decide how the account user is updated.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.we.kall.R;
import com.valnorel.android.context.database.model.NumberRewritingParcel;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;
import com.valnorel.android.preferences.api.HostPortEditTextPreference;
import com.valnorel.android.preferences.api.PasswordPreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for protocol specific preference fragments.
 */
public abstract class AccountPreferenceFragment extends PreferenceFragmentBase implements
        Preference.OnPreferenceChangeListener {

    /**
     * Request codes that onActivityResult uses to tell apart results from the codec screen, the
     * ringtone picker and the number rewriting screen.
     */
    private static final int REQUEST_CODE_CODEC = 4;
    private static final int REQUEST_CODE_RINGTONE = 5;
    private static final int REQUEST_CODE_REWRITING = 7;

    /**
     * Database singleton, set in onCreate before any load or save.
     */
    private ValnorelDatabase accountManager;
    protected EditTextPreference accountNamePref;
    protected EditTextPreference hostPref;
    protected EditTextPreference usernamePref;
    protected PasswordPreference passwordPref;
    protected EditTextPreference callerIdPref;
    protected Preference audioCodecPref;
    protected CheckBoxPreference useSpecificCodecPref;
    protected CheckBoxPreference enableOnStartPref;
    protected EditTextPreference expiryTimePref;
    private Preference ringtonePref;
    protected EditTextPreference voicemailExtensionPref;

    /**
     * Codec list returned by the codec screen. It stays null until that screen returns OK, and
     * only then are codecs written on save.
     */
    private ArrayList<OrderedItem> codecEntries;
    protected Preference numberRewritingPref;
    /**
     * Number prefix rules returned by the rewriting screen. While this is null, saveAccount writes
     * no prefix data.
     */
    private NumberPrefixTable numberRewritingConfig;
    /**
     * Account being edited; an account id of -1 marks one not yet stored, which makes saveAccount
     * insert instead of update.
     */
    protected Account2 accountSettings = new Account2();

    /**
     * Action extra from the launching intent, choosing between a new account and editing a stored
     * one; also passed to SettingsNavigator.
     */
    private String action;
    /**
     * Keys of values the user changed. trackAccountChanges removes keys whose saved values match
     * the original, and whether any remain decides the keep-alive call in saveAccount.
     */
    protected Set<String> pendingChangeKeys = new HashSet<String>();
    /**
     * Keys handed to the account user through setAccountNames after a save with no pending change
     * keys left; filled by codec results and markChangedIfDiffers.
     */
    protected Set<String> restartKeys = new HashSet<String>();
    /**
     * Copy of the account as loaded, compared with accountSettings after saving. For a new account
     * it stays a blank Account2.
     */
    private Account2 originalSettings = new Account2();

    /**
     * Selected ringtone; null means no ringtone URL is stored by applyFormTo.
     */
    private Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountManager = ValnorelDatabase.getInstance();

        final Intent intent = getActivity().getIntent();

        // Must run before resetForm or populateForm, because both write into the preference fields
        // bound here.
        bindPreferences();

        action = intent.getStringExtra("com.we.kall.ui.preferences.accountpreferences.extra.action");

        // With no action the form is reset and the method returns early, so the enable-on-start
        // summary below is not set in that case.
        if (action == null) {
            resetToNewAccount();
            return;
        }
        else if (action.equals("com.we.kall.ui.preferences.accountpreferences.action.add")) {
            resetToNewAccount();
        }
        else if (action.equals("com.we.kall.ui.preferences.accountpreferences.action.edit")) {
            // The id is read as an int extra and widened to long. Without the extra it is -1, and
            // the form is filled from the blank default Account2.
            final long accountId = intent.getIntExtra(Intent.EXTRA_UID, -1);
            if (accountId != -1) {
                accountSettings = accountManager.getAccount(accountId);
                // Copy kept so the values saved later can be compared with what was loaded.
                originalSettings = new Account2(accountSettings);
            }
            populateForm(accountSettings);
        }

        final Preference pref = findPreference(getString(R.string.pref_key_enable_on_start));
        pref.setSummary(getString(R.string.pref_enable_on_start_summary, getString(R.string.app_name)));

    }

    /**
     * Show pref dialog.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Digit and host/port preferences open their own dialog fragments, targeted at this
        // fragment, so their results come back here; other types use the default dialog.
        if (preference instanceof DigitsEditTextPreference) {
            final DigitsDialogFragment dialog = DigitsDialogFragment.newInstance(preference.getKey(), false);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), preference.getKey());
            return;
        }
        if (preference instanceof HostPortEditTextPreference) {
            final HostPortDialogFragment dialog = HostPortDialogFragment.newInstance(preference.getKey());
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), preference.getKey());
            return;
        }
        super.onDisplayPreferenceDialog(preference);
    }

    /**
     * Does the same thing as handleBack on back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button saves (or shows the missing-fields dialog) instead of simply
        // navigating up.
        if (id == android.R.id.home) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save back button handling
     */
    @Override
    public void handleBack() {
        save();
    }

    /**
     * Check that preference values are valid.
     */
    @Override
    protected void onPreferenceKeyChanged(SharedPreferences pref, String key) {
        // Every key containing "_port" is checked. An empty value, or one longer than five
        // characters, is reset to its default. For example "70000" passes the length check, parses
        // to 70000 and is reset by the maximum check.
        if (key.contains("_port")) {
            String port = pref.getString(key, "");
            EditTextPreference currentPref = (EditTextPreference)findPreference(key);
            if (currentPref.isEnabled()) {
                if (port.length() > 5 || port.length() == 0) {
                    PhoneUtils.showToast(R.string.toast_port_number_length);
                    currentPref.setText(defaultPortFor(key));
                    return;
                }
                else {
                    int portNr;
                    try {
                        // Only digits and dots are kept. "abc" becomes "" and "8.0" stays "8.0";
                        // both fail to parse, fall to 0 and get the minimum-port toast.
                        portNr = Integer.valueOf(port.trim().replaceAll("[^0-9.]", ""));
                    }
                    catch (NumberFormatException ex) {
                        // An unparsable value is treated as below the minimum.
                        portNr = 0;
                    }
                    if (portNr < 1) {
                        PhoneUtils.showToast(R.string.toast_min_port_number);
                        currentPref.setText(defaultPortFor(key));
                    }
                    else if (portNr > 65535) {
                        PhoneUtils.showToast(R.string.toast_max_port_number);
                        currentPref.setText(defaultPortFor(key));
                    }
                }
            }
        }
        // The expiry time has a floor of 60: for example "30" is replaced with "60". On unparsable
        // input the text becomes Integer.MAX_VALUE, while intValue keeps the config default, so
        // the minimum check then applies to that default.
        if (key.equals(getString(R.string.pref_key_registration_expiry_time))) {
            EditTextPreference currentPref = (EditTextPreference)findPreference(key);
            final int minIntValue = 60;
            // Configured default registration expiry time
            int intValue = ConfigProvider.getConfigStore().getInt(220);

            try {
                intValue = Integer.valueOf(pref.getString(key, ""));
            }
            catch (NumberFormatException ex) {
                PhoneUtils.showToastText(getString(R.string.toast_integer_max_number_exceeded,
                        Integer.MAX_VALUE));
                currentPref.setText(String.valueOf(Integer.MAX_VALUE));
            }
            if (intValue < minIntValue) {
                PhoneUtils.showToastText(getString(R.string.toast_integer_min_number_exceeded,
                        minIntValue));
                currentPref.setText(String.valueOf(minIntValue));
            }
        }
        // Host and outbound proxy are stored with surrounding whitespace trimmed and every space
        // removed, so " a b.c " becomes "ab.c".
        if (key.equals(getString(R.string.pref_key_host))
                || key.equals(getString(R.string.pref_key_outbound_proxy))) {
            String domain = pref.getString(key, "");
            EditTextPreference currentPref = (EditTextPreference)findPreference(key);
            currentPref.setText(domain.trim().replace(" ", ""));
        }
    }

    /**
     * Restore the port default value.
     *
     * @param key
     *            pref key
     */
    private String defaultPortFor(String key) {
        // The STUN port falls back to config string 230; every other port key falls back to "0".
        if (key.equals(getString(R.string.pref_key_stun_port))) {
            return ConfigProvider.getConfigStore().getString(230);
        }
        else {
            return "0";
        }
    }

    /**
     * Save the account unless it has an active call or required fields are missing.
     */
    public void save() {

        // Before any validation, a registry user found for the original account id is asked
        // through writeUserId. When that returns true, the active-call toast is shown and nothing
        // is saved.
        final AccountRegistry accountRegistry = ValnorelApp.getInstance().accountSettings;

        AccountUser user = accountRegistry.findAccountByAccountId(
                originalSettings.getAccountId());

        if (user != null) {
            if (user.writeUserId(accountRegistry)) {

                ToastUtils.showToast(
                        R.string.toast_account_has_active_call);
                return;
            }
        }

        // Check required fields
        final RequiredFieldsValidator validator = new RequiredFieldsValidator(getActivity());
        addRequiredFields(validator);

        // Missing fields keep the screen open with a dialog listing them; only a valid form is
        // written and then followed by the base back handling.
        if (!validator.isValid()) {
            final DiscardChangesDialogController discardChangesDialog = new DiscardChangesDialogController(
                    validator.getMessage(), getActivity());

            discardChangesDialog.show(
                    DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
        }
        else {
            saveAccount();
            super.handleBack();
        }
    }

    /**
     * Save account configurations.
     */
    private void saveAccount() {
        long accountId = accountSettings.getAccountId();

        // Id -1 means a new account: the insert returns the new id, which the codec, prefix and
        // callback steps below then use.
        if (accountId == -1) {
            accountId = accountManager.insertAccount(applyFormTo(accountSettings));
        }
        else {
            accountManager.updateAccount(applyFormTo(accountSettings));
        }

        //Save codec changes
        if (useSpecificCodecPref.isChecked() && codecEntries != null) {
            saveCodecEntries((int) accountId);
        }

        if (numberRewritingConfig != null) {
            // The prefix rules get the account id here because a new account has no id until the
            // insert above.
            numberRewritingConfig.setAccountId((int) accountId);
            accountManager.updateNumberPrefix(numberRewritingConfig);
        }

        CallThroughTable callThrough = (CallThroughTable) accountSettings.getExtraSettings();
        if (callThrough != null) {
            accountManager.updateCallThrough(callThrough);
        }

        // Protocol specific logic
        onAccountSaved((int) accountId);

        // Results and change tracking run only for a valid id. trackAccountChanges must run first
        // so that pendingChangeKeys holds only keys whose values really differ.
        if (accountId > -1) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            trackAccountChanges(originalSettings, accountSettings);

            AccountUser user =
                    ValnorelApp.getInstance().accountSettings.findAccountByAccountId((int) accountId);

            if (user != null) {
                // No differing pending key: keep-alive is turned off, the subclass logs the
                // changes and the restart keys are handed to the user. Otherwise only keep-alive
                // is turned on.
                if (pendingChangeKeys.isEmpty()) {
                    user.setKeepAlive(false);
                    logAccountChanges(originalSettings, accountSettings);
                    user.setAccountNames(restartKeys);
                }
                else {
                    user.setKeepAlive(true);
                }
            }
        }
    }

    /**
     * Save codec changes in the database.
     *
     * @param accountId
     *            account the codecs belong to
     */
    private void saveCodecEntries(int accountId) {
        int size = codecEntries.size();
        for (int i = 0; i < size; i++) {
            AccountCodec codec = (AccountCodec) codecEntries.get(i);
            // Entries with no account yet (-1) are given this account's id. Entries with id 0 have
            // their row id looked up by account and codec order before the update.
            if (codec.accountId == -1) {
                codec.accountId = accountId;
            }
            if (codec.id == 0) {
                codec.id = accountManager.getAccountCodecId(accountId, codec.order);
            }
            accountManager.updateCodec(codec, "account_codec",
                    "account_codec_id");
        }
    }

    /**
     * Handle the results of the codec, ringtone and number rewriting screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A returned codec list replaces any earlier one, and "codec_list" is marked in
        // restartKeys.
        if (requestCode == REQUEST_CODE_CODEC && resultCode == Activity.RESULT_OK) {
            ParcelEntry pList = data.getParcelableExtra(
                    "com.we.kall.ui.CodecActivity.CodecEntryList");
            codecEntries = pList.getList();
            restartKeys.add("codec_list");
        }

        // The ringtone result is handled whenever data is present, whatever the result code. When
        // the picked URI is not the DEFAULT_RINGTONE_URI instance, it is kept and shown in the
        // summary; otherwise the stored ringtone is cleared to null.
        if (requestCode == REQUEST_CODE_RINGTONE && data != null) {
            Uri place = (Uri) data.getParcelableExtra(
                    RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (place != Settings.System.DEFAULT_RINGTONE_URI) {
                uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                updateRingtoneSummary(uri);
            }
            else {
                uri = null;
            }
        }

        if (requestCode == REQUEST_CODE_REWRITING && resultCode == Activity.RESULT_OK) {
            NumberRewritingParcel nParcel = data.getParcelableExtra(
                    "number_parcel");
            // The returned parcel is turned back into the model, which is written on the next
            // save.
            numberRewritingConfig = nParcel.toModel();
        }
    }

    /**
     * Checks required fields
     */
    protected void addRequiredFields(RequiredFieldsValidator validator) {

        // The account name is required only when config flag 105 is off. When the flag is on,
        // applyFormTo takes the name from the username instead.
        if (!ConfigProvider.getConfigStore().getBoolean(105)) {
            validator.checkField(accountNamePref);
        }

        validator.checkField(hostPref);
        validator.checkField(usernamePref);
        validator.checkField(passwordPref);
        validator.checkField(expiryTimePref);
    }

    /**
     * Add current values to the account.
     *
     * @param account2
     *            account to fill
     * @return the given account
     */
    protected Account2 applyFormTo(Account2 account2) {
        // Host, username, password and expiry are read without null checks, so callers run this
        // only after the required-field validation. A null caller id or voicemail extension leaves
        // the account's earlier value in place.
        if (ConfigProvider.getConfigStore().getBoolean(105)) {
            account2.setName(usernamePref.getText().trim());
        }
        else {
            account2.setName(accountNamePref.getText().trim());
        }
        account2.setHost(hostPref.getText().trim());
        account2.setUsername(usernamePref.getText().trim());
        account2.setPassword(passwordPref.getText().trim());

        final String callerId = callerIdPref.getText();
        if (callerId != null) {
            account2.setCallerId(callerId.trim());
        }
        account2.setUseSpecificCodecSetup(useSpecificCodecPref.isChecked());
        account2.setEnableOnStart(enableOnStartPref.isChecked());
        account2.setRegistrationExpiryTime(expiryTimePref.getText().trim());
        if (uri == null) {
            account2.setRingtoneUrl(null);
        }
        else {
            account2.setRingtoneUrl(uri.toString());
        }

        final String voicemailExtension = voicemailExtensionPref.getText();
        if (voicemailExtension != null) {
            account2.setVoicemailExtensions(voicemailExtension.trim());
        }
        return account2;
    }

    /**
     * Reset the edit values.
     */
    protected void resetForm() {
        // New-account defaults come from config strings and flags. The codec button is enabled
        // here whatever the checkbox's default is.
        accountNamePref.setText("");
        hostPref.setText("");
        usernamePref.setText("");
        passwordPref.setText("");
        callerIdPref.setText(ConfigProvider.getConfigStore().getString(204));
        useSpecificCodecPref
                .setChecked(ConfigProvider.getConfigStore().getBoolean(209));
        audioCodecPref.setEnabled(true);
        enableOnStartPref.setChecked(ConfigProvider.getConfigStore().getBoolean(208));
        expiryTimePref.setText(ConfigProvider.getConfigStore()
                .getString(220));
        voicemailExtensionPref.setText(ConfigProvider.getConfigStore().getString(205));
        SettingsNavigator.onPreferenceValueChanged(accountNamePref, action, accountSettings);
    }

    /**
     * Bind values.
     *
     * @param account2
     *            account to show
     */
    protected void populateForm(Account2 account2) {
        accountNamePref.setText(account2.getName());
        hostPref.setText(account2.getHost());
        usernamePref.setText(account2.getUsername());
        passwordPref.setText(account2.getPassword());
        callerIdPref.setText(account2.getCallerId());
        useSpecificCodecPref.setChecked(account2.isUseSpecificCodecSetup());
        // The codec button is usable only when the account uses its own codec setup, matching the
        // checkbox listener in bindPreferences.
        if (account2.isUseSpecificCodecSetup()) {
            audioCodecPref.setEnabled(true);
        }
        else {
            audioCodecPref.setEnabled(false);
        }
        enableOnStartPref.setChecked(account2.isEnableOnStart());
        expiryTimePref.setText(account2.getRegistrationExpiryTime());
        voicemailExtensionPref.setText(account2.getVoicemailExtensions());
        if (account2.getRingtoneUrl() == null) {
            uri = null;
        }
        else {
            uri = Uri.parse(account2.getRingtoneUrl());
        }
        // A null URI leaves the ringtone summary unchanged.
        updateRingtoneSummary(uri);
        SettingsNavigator.onPreferenceValueChanged(accountNamePref, action, accountSettings);
    }

    protected void bindPreferences() {
        // Bind preference listeners
        accountNamePref = (EditTextPreference) findPreference(getString(
                R.string.pref_key_account_name));

        hostPref = (EditTextPreference) findPreference(getString(R.string.pref_key_host));
        // Host, username, password and caller id share this fragment's onPreferenceChange, which
        // records the key as pending and checks FQDN keys.
        hostPref.setOnPreferenceChangeListener(this);

        // When config flag 107 is set, the host cannot be edited.
        if (ConfigProvider.getConfigStore().getBoolean(107)) {
            disablePreference(this, hostPref.getKey());
        }

        usernamePref = (EditTextPreference) findPreference(getString(R.string.pref_key_username));
        usernamePref.setOnPreferenceChangeListener(this);

        passwordPref = (PasswordPreference) findPreference(getString(R.string.pref_key_password));
        passwordPref.setOnPreferenceChangeListener(this);

        callerIdPref = (EditTextPreference) findPreference(getString(
                R.string.pref_key_caller_id));
        callerIdPref.setOnPreferenceChangeListener(this);

        useSpecificCodecPref = (CheckBoxPreference) findPreference(getString(
                R.string.pref_key_use_specific_codec_setup));
        useSpecificCodecPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Ticking or clearing the specific-codec checkbox enables or disables the codec
                // button to match.
                final boolean aux = (Boolean) value;

                if (aux) {
                    audioCodecPref.setEnabled(true);
                }
                else {
                    audioCodecPref.setEnabled(false);
                }
                return true;
            }
        });

        audioCodecPref = findPreference(getString(R.string.pref_key_audio_codec_settings));
        audioCodecPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent = new Intent(getActivity(), CodecActivity.class);
                intent.putExtra("account_id", accountSettings.getAccountId());
                intent.putExtra("codec_type", "audio_codec");
                // The current codec list is passed along only once one has been returned, so the
                // codec screen sees the edits made so far.
                if (codecEntries != null) {
                    intent.putExtra("com.we.kall.ui.CodecActivity.CodecEntryList", new ParcelEntry(codecEntries));
                }
                intent.putExtra("account_type",
                        getAccountType().toString());
                startActivityForResult(intent, REQUEST_CODE_CODEC);

                return true;
            }
        });

        enableOnStartPref = (CheckBoxPreference) findPreference(getString(
                R.string.pref_key_enable_on_start));

        expiryTimePref = (EditTextPreference) findPreference(getString(
                R.string.pref_key_registration_expiry_time));
        expiryTimePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Any expiry time change is recorded as pending; trackAccountChanges removes it
                // after saving if the value is unchanged.
                pendingChangeKeys.add(preference.getKey());
                return true;
            }
        });

        ringtonePref = findPreference(getString(R.string.pref_key_ringtone));
        ringtonePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent ringtonePickerIntent = new Intent(
                        RingtoneManager.ACTION_RINGTONE_PICKER);

                final PackageManager packageManager = getActivity().getPackageManager();
                // The activities that can handle the picker are found before extras are added;
                // extras do not affect which activities resolve.
                final List<ResolveInfo> resInfoList =
                        packageManager.queryIntentActivities(ringtonePickerIntent, 0);

                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        R.string.ringtones);
                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
                        false);
                ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
                        true);

                if (Settings.System.DEFAULT_NOTIFICATION_URI ==
                        null) {
                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            true);
                }
                else {
                    // With no ringtone chosen, the system default ringtone is written into the
                    // field. applyFormTo then saves that URI unless a later picker result replaces
                    // or clears it.
                    if (uri == null) {
                        uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
                                RingtoneManager.TYPE_RINGTONE);
                    }

                    ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            uri);
                }

                boolean hasDownloadsRingtonActivity = false;
                // When the media provider package can handle the picker, the intent is pinned to
                // that package.
                for (ResolveInfo resInfo : resInfoList) {
                    final String packageName = resInfo.activityInfo.packageName;
                    if (packageName.equals("com.android.providers.media")) {
                        hasDownloadsRingtonActivity = true;
                    }
                }

                if (hasDownloadsRingtonActivity) {
                    ringtonePickerIntent.setPackage("com.android.providers.media");
                }

                startActivityForResult(ringtonePickerIntent, REQUEST_CODE_RINGTONE);

                return true;
            }
        });

        numberRewritingPref = findPreference(getString(R.string.pref_key_number_rewriting));
        numberRewritingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent intent =
                        new Intent(getActivity(), ValnorelPreferenceActivityContainer.class);
                intent.putExtra("account_id",
                        accountSettings.getAccountId());
                // Fragment tag 103 tells the container activity which screen to show. Any rules
                // already returned are sent back so that editing continues from them.
                intent.putExtra("PreferenceFragmentTag",
                        103);

                if (numberRewritingConfig != null) {
                    intent.putExtra("number_parcel",
                            new NumberRewritingParcel(numberRewritingConfig));
                }

                startActivityForResult(intent, REQUEST_CODE_REWRITING);
                return true;
            }
        });

        voicemailExtensionPref = (EditTextPreference) findPreference(getString(
                R.string.pref_key_voicemail_extension));
        voicemailExtensionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Each accepted voicemail extension change shows the instructions dialog; the
                // value itself is always accepted.
                showVoiceMailInstructions(getString(R.string.voicemail_extension_insturctions));
                return true;
            }
        });
    }

    /**
     * Adds keyStr when the values differ: null to "x" adds it, and "x" to "y" adds it, while "x"
     * to null does not.
     */
    protected void markChangedIfDiffers(String firstValue, String secondValue, String keyStr) {
        if (firstValue == null && secondValue != null) {
            restartKeys.add(keyStr);
            return;
        }
        if (firstValue != null && secondValue != null) {
            if (!firstValue.equals(secondValue)) {
                restartKeys.add(keyStr);
                return;
            }
        }
    }

    /**
     * Removes each listed key from pendingChangeKeys when its old and new values match, so only
     * real differences are left. Keys not listed here are not touched.
     */
    private void trackAccountChanges(Account2 originalP, Account2 newP) {
        clearKeyIfStringsEqual(originalP.getHost(), newP.getHost(),
                getString(R.string.pref_key_host));
        clearKeyIfStringsEqual(originalP.getUsername(), newP.getUsername(),
                getString(R.string.pref_key_username));
        clearKeyIfStringsEqual(originalP.getPassword(), newP.getPassword(),
                getString(R.string.pref_key_password));
        clearKeyIfStringsEqual(originalP.getCallerId(), newP.getCallerId(),
                getString(R.string.pref_key_caller_id));
        clearKeyIfStringsEqual(originalP.getOutboundProxy(), newP.getOutboundProxy(),
                getString(R.string.pref_key_outbound_proxy));
        clearKeyIfStringsEqual(originalP.getContext(), newP.getContext(),
                getString(R.string.pref_key_context));
        clearKeyIfStringsEqual(originalP.getRegistrationExpiryTime(),
                newP.getRegistrationExpiryTime(),
                getString(R.string.pref_key_registration_expiry_time));
        clearKeyIfStringsEqual(originalP.getAuthenticationUser(), newP.getAuthenticationUser(),
                getString(R.string.pref_key_authentication_user));
        clearKeyIfStringsEqual(originalP.getTransportType(), newP.getTransportType(),
                getString(R.string.pref_key_transport_type));
        clearKeyIfStringsEqual(originalP.getUseStun(), newP.getUseStun(),
                getString(R.string.pref_key_use_stun));
        clearKeyIfStringsEqual(originalP.getStunServer(), newP.getStunServer(),
                getString(R.string.pref_key_stun_server));
        clearKeyIfStringsEqual(originalP.getStunPort(), newP.getStunPort(),
                getString(R.string.pref_key_stun_port));
        clearKeyIfStringsEqual(originalP.getStunRefreshPeriod(), newP.getStunRefreshPeriod(),
                getString(R.string.pref_key_stun_refresh_period));
        clearKeyIfBooleansEqual(originalP.isUseRportForSignaling(), newP.isUseRportForSignaling(),
                getString(R.string.pref_key_use_rport_for_signalling));
        clearKeyIfBooleansEqual(originalP.isUseRportForMedia(), newP.isUseRportForMedia(),
                getString(R.string.pref_key_use_rport_for_media));
        clearKeyIfStringsEqual(originalP.getCallerNumber(), newP.getCallerNumber(),
                getString(R.string.pref_key_caller_number));
        clearKeyIfBooleansEqual(originalP.isUseZtrp(), newP.isUseZtrp(),
                getString(R.string.pref_key_zrtp_enable));
        clearKeyIfBooleansEqual(originalP.isUseStrp(), newP.isUseStrp(),
                getString(R.string.pref_key_srtp_enable));
        clearKeyIfBooleansEqual(originalP.isEnablePresence(), newP.isEnablePresence(),
                getString(R.string.pref_key_enable_presence));
        clearKeyIfBooleansEqual(originalP.isEnableIPv6(), newP.isEnableIPv6(),
                getString(R.string.pref_key_enable_ipv6));

        clearKeyIfStringsEqual(originalP.getKeepAliveType(), newP.getKeepAliveType(),
                getString(R.string.pref_key_keep_alive_type));
        clearKeyIfStringsEqual(originalP.getKeepAliveTimeOut(), newP.getKeepAliveTimeOut(),
                getString(R.string.pref_key_keep_alive_custom_interval));

        clearKeyIfBooleansEqual(originalP.isEnableSrtp(), newP.isEnableSrtp(),
                getString(R.string.pref_key_enable_rtp_proxy));
        clearKeyIfBooleansEqual(originalP.isEnablePushNotification(), newP.isEnablePushNotification(),
                getString(R.string.pref_key_enable_push_per_account));

    }

    /**
     * Two nulls, or two equal strings, count as unchanged. When only one value is null, the key
     * stays pending.
     */
    private void clearKeyIfStringsEqual(String firstValue, String secondValue, String keyStr) {
        if (firstValue == null && secondValue == null) {
            pendingChangeKeys.remove(keyStr);
            return;
        }
        if (firstValue != null && secondValue != null) {
            if (firstValue.equals(secondValue)) {
                pendingChangeKeys.remove(keyStr);
                return;
            }
        }
    }


    private void clearKeyIfBooleansEqual(boolean first, boolean second, String key) {
        if (first == second) {
            pendingChangeKeys.remove(key);
        }
    }

    /**
     * Protocol specific handling of the old and new settings when no pending change remains.
     */
    public abstract void logAccountChanges(Account2 originalP, Account2 newP);

    /**
     * Reset the accountId and edit fields.
     */
    private void resetToNewAccount() {
        accountSettings.setAccountId(-1);
        resetForm();
    }

    /**
     * Protocol specific handling after the account is saved.
     */
    public abstract void onAccountSaved(int accountId);

    public abstract Protocol getAccountType();

    private void updateRingtoneSummary(Uri uri) {
        // A URI that does not resolve to a ringtone is shown with the silent label.
        if (uri != null) {
            final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
            if (ringtone != null) {
                ringtonePref.setSummary(ringtone.getTitle(getActivity()));
            }
            else {
                ringtonePref.setSummary(getString(R.string.ringtone_silent));
            }
        }
    }

    private void showVoiceMailInstructions(String message) {
        final BaseDialogController dialog =
                new BaseDialogController("VoiceMailInstructionsFragment");
        dialog.getDialogParams().setMessage(message);

        dialog.show(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
    }


    /**
     * @return TRUE if preference requires FQDN validation
     */
    private boolean isFqdnPreference(Preference preference) {
        final String key = preference.getKey();
        return key.equals(getString(R.string.pref_key_host))
                || key.equals(getString(R.string.pref_key_outbound_proxy));
    }


    /**
     * Disable the preference with the given key.
     *
     * @param fragment
     *            fragment holding the preference
     * @param key
     *            preference key
     */
    public static void disablePreference(PreferenceFragmentCompat fragment, String key) {
        final Preference pref = fragment.findPreference(key);
        pref.setEnabled(false);
    }

    /**
     * Check that the FQDN preferences are valid.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The key is marked pending before checking. hasChanged records whether it was already
        // pending, so that rejecting a value removes only a mark made by this call.
        final String value = (String) newValue;
        final String key = preference.getKey();

        final boolean hasChanged = pendingChangeKeys.contains(key);
        pendingChangeKeys.add(key);

        // An empty value is accepted without the FQDN check; required-field validation catches it
        // on save.
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        if (isFqdnPreference(preference)) {
            // The domain is checked with spaces removed, matching the cleanup in
            // onPreferenceKeyChanged. Returning false rejects the new value, so the stored value
            // stays as it was.
            if (!DomainValidator.isValid(value.trim().replace(" ", ""))) {
                PhoneUtils.showToast(R.string.toast_invalid_fqdn);
                if (!hasChanged) {
                    pendingChangeKeys.remove(key);
                }
                return false;
            }
        }

        return true;
    }
}
