/*
 * Drives the SIP account settings screen. It binds each preference in the SIP preferences XML to a
 * field, then fills those fields either from a stored account or from numbered config defaults.
 * Edited keys are recorded in the inherited pendingChangeKeys collection, and the form is written
 * back into an Account2 when saved. bindPreferences must run before populateForm, resetForm or
 * applyFormTo, because all three dereference the bound fields. The six STUN fields can be edited
 * only in custom STUN mode; the stun*Value fields keep the custom values so that switching away
 * from custom and back restores them. Video codec choices come back from CodecActivity through
 * onActivityResult and are written to the database in onAccountSaved, once the account id is
 * known.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.we.kall.R;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CodecActivity;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.preferences.api.PreferenceCategoryWrapper;

import java.util.ArrayList;

import valnorel.ButtonDialog.ButtonAction;
import valnorel.ButtonDialog.ButtonProperties;

/**
 * Implements SecureTransportDialog.Callback2 so that the dialog shown when SRTP is ticked on a
 * non-TLS transport can report back through onTlsConfirmed and onTlsCancelled.
 */
public class SipPreferencesFragment extends AccountPreferenceFragment implements SecureTransportDialog.Callback2 {

    private static final String LOG_TAG = "SIPPreferencesFragment";

    /**
     * Every preference field below stays null until bindPreferences looks it up by its
     * string-resource key.
     */
    private EditTextPreference authUserPreference;
    private EditTextPreference outboundProxyPreference;
    private ListPreference transportTypePreference;
    private ListPreference useStunPreference;
    private ListPreference dtmfStylePreference;
    private ListPreference subscribeMwiPreference;
    private CheckBoxPreference useRportSignallingPreference;
    private CheckBoxPreference useRportMediaPreference;
    private EditTextPreference stunServerPreference;
    private EditTextPreference stunPortPreference;
    private EditTextPreference stunRefreshPreference;
    /**
     * Clicking it opens CodecActivity, unless the feature-flag checks in bindPreferences remove
     * this entry or replace its click handler.
     */
    private Preference videoCodecPreference;
    private CheckBoxPreference zrtpEnablePreference;
    private CheckBoxPreference presencePreference;
    private ListPreference keepAliveTypePreference;
    private EditTextPreference keepAliveIntervalPreference;
    private CheckBoxPreference ipv6Preference;
    private CheckBoxPreference rtpProxyPreference;
    private CheckBoxPreference pushPerAccountPreference;
    private CheckBoxPreference usePreconditionsPreference;
    private CheckBoxPreference userRegEventPreference;
    private CheckBoxPreference videoFmtpPreference;
    /**
     * Unlike the other preferences, this one is checked for null before use in populateForm and
     * applyFormTo.
     */
    private CheckBoxPreference callThroughPreference;

    private CheckBoxPreference stunFlagsPrivateAddrPreference;
    private CheckBoxPreference stunFlagsPrivateSrvPreference;
    private CheckBoxPreference stunDnsSrvPreference;

    /**
     * Null until the codec editor returns a successful result. onAccountSaved casts each entry to
     * AccountCodec, so the returned list must hold only that type.
     */
    private ArrayList<OrderedItem> codecList;
    /**
     * Remembered custom STUN settings, kept apart from the visible fields. Choosing default or no
     * STUN overwrites the fields, and applyStunMode copies these values back when custom mode is
     * chosen again.
     */
    private String stunServerValue;
    private String stunPortValue;
    private String stunRefreshValue;
    private boolean stunFlagsPrivateAddrValue;
    private boolean stunFlagsPrivateSrvValue;
    private boolean stunDnsSrvValue;


    /**
     * Loaded from the database for the edited account in populateForm. applyFormTo sets its
     * enabled flag and attaches it to the account as extra settings.
     */
    private CallThroughTable callThroughHandler;
    private CheckBoxPreference srtpEnablePreference;
    /**
     * Numbered configuration store that supplies every default value and several feature switches
     * used in this class.
     */
    private final ConfigStore2 stringResolver = ConfigProvider.getConfigStore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the shared account settings as SIP; getAccountType reads this value back.
        accountSettings.setAccountType(Protocol.PROTO_SIP);

        if (SipStatus.isDebugEnabled()) {
            DebugLog.log(LOG_TAG, "onCreate");
        }
    }

    /**
     * Passed to startActivityForResult in openCodecEditor and matched in onActivityResult to pick
     * out the codec editor's result.
     */
    private static final int REQ_CODE = 6;

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
        super.onPreferenceKeyChanged(sharedPreferences, key);
        // Changing the transport resets the registration expiry text to a transport-specific
        // default: config entry 221 for TCP, and entry 220 for every other value, including the
        // empty string returned when the key is missing.
        if (key.equals(getString(R.string.pref_key_transport_type))) {
            final String s = sharedPreferences.getString(key, "");
            if (s.equals(TransportType.E_TRANSPORT_TCP.toString())) {
                expiryTimePref.setText(stringResolver.getString(221));
            } else {
                expiryTimePref.setText(stringResolver.getString(220));
            }
        }
    }

    @Override
    public void logAccountChanges(Account2 original, Account2 updated) {
        // Compares six fields of the account before and after editing, handing each pair with its
        // label to markChangedIfDiffers. Booleans go through String.valueOf so every pair is
        // compared as strings; for example, false and true become "false" and "true". Dtmf style
        // and the three checkboxes named here have no change listener, so this is where their
        // edits are noticed.
        markChangedIfDiffers(original.getName(), updated.getName(), "name");
        markChangedIfDiffers(original.getRingtoneUrl(), updated.getRingtoneUrl(), "ringtone_url");
        markChangedIfDiffers(original.getDtmfStyle(), updated.getDtmfStyle(), "dtmf_style");
        markChangedIfDiffers(String.valueOf(original.isUsePreconditions()), String.valueOf(updated.isUsePreconditions()), "use_preconditions");
        markChangedIfDiffers(String.valueOf(original.isEnableUserRegEvent()), String.valueOf(updated.isEnableUserRegEvent()), "enable_user_reg_event");
        markChangedIfDiffers(String.valueOf(original.isEnableVideoFmtp()), String.valueOf(updated.isEnableVideoFmtp()), "enable_video_fmtp");
    }

    @Override
    public void onAccountSaved(int accountId) {
        // Nothing is written unless the codec editor returned a list during this fragment's life.
        if (codecList != null) {
            final ValnorelDatabase databaseHelper = ValnorelDatabase.getInstance();
            final int size = codecList.size();
            for (int i = 0; i < size; ++i) {
                final AccountCodec item = (AccountCodec) codecList.get(i);
                // Codecs still carrying -1 as their account id take the id the account received
                // when it was saved.
                if (item.accountId == -1) {
                    item.accountId = accountId;
                }
                // When a codec's id is 0, its row id is looked up by account id and the codec's
                // order before the update.
                if (item.id == 0) {
                    item.id = databaseHelper.getAccountVideoCodecId(accountId, item.order);
                }
                // Each entry is written to the account_video_codec table, keyed by
                // account_codec_id, in list order.
                databaseHelper.updateCodec(item, "account_video_codec", "account_codec_id");
            }
        }
    }

    @Override
    public Protocol getAccountType() {
        return accountSettings.getAccountType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result replaces codecList; a cancelled editor keeps the previous list.
        // codec_list is then added to the inherited restartKeys collection.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            // The list arrives wrapped in a ParcelEntry under the same extra key that
            // openCodecEditor uses to send it.
            codecList = ((ParcelEntry) data.getParcelableExtra("com.we.kall.ui.CodecActivity.CodecEntryList")).getList();
            restartKeys.add("codec_list");
        }
    }

    @Override
    protected void addRequiredFields(RequiredFieldsValidator validator) {
        super.addRequiredFields(validator);
        // Transport, STUN mode and DTMF style are always checked. The three STUN detail fields are
        // checked only when STUN mode is custom, and the MWI setting only when gate 1729 is on.
        validator.checkField(transportTypePreference);
        validator.checkField(useStunPreference);
        final String stunMode = useStunPreference.getValue();
        // A null STUN mode skips the custom-mode checks instead of failing on equals.
        if (stunMode != null && stunMode.equals(StunMode.USE_CUSTOM.toString())) {
            validator.checkField(stunServerPreference);
            validator.checkField(stunPortPreference);
            validator.checkField(stunRefreshPreference);
        }

        validator.checkField(dtmfStylePreference);
        if (FeatureGates.isGate1729Enabled()) {
            validator.checkField(subscribeMwiPreference);
        }
    }

    @Override
    protected Account2 applyFormTo(Account2 account) {
        // The superclass fills the base fields first; the SIP fields are layered onto the account
        // it returns.
        account = super.applyFormTo(account);

        // When config flag 106 is set, the authentication user is copied from the trimmed username
        // field instead of its own field, which is then ignored.
        if (stringResolver.getBoolean(106)) {
            account.setAuthenticationUser(usernamePref.getText().trim());
        } else {
            final String username = authUserPreference.getText();
            // Text fields that were never set return null; these are skipped, so the account keeps
            // whatever value it already had.
            if (username != null) {
                account.setAuthenticationUser(username.trim());
            }
        }
        final String proxy = outboundProxyPreference.getText();
        if (proxy != null) {
            account.setOutboundProxy(proxy.trim());
        }
        // List values and the keep-alive interval are trimmed with no null check, so these
        // preferences must hold a value before saving. addRequiredFields covers transport, STUN
        // mode and DTMF style.
        account.setTransportType(transportTypePreference.getValue().trim());
        account.setUseStun(useStunPreference.getValue().trim());

        final String server = stunServerPreference.getText();
        if (server != null) {
            account.setStunServer(server.trim());
        }
        final String port = stunPortPreference.getText();
        if (port != null) {
            account.setStunPort(port.trim());
        }
        final String stunRefresh = stunRefreshPreference.getText();
        if (stunRefresh != null) {
            account.setStunRefreshPeriod(stunRefresh.trim());
        }
        account.setDtmfStyle(dtmfStylePreference.getValue().trim());
        account.setMwiSubscription(subscribeMwiPreference.getValue());
        account.setUseRportForSignaling(useRportSignallingPreference.isChecked());
        account.setUseRportForMedia(useRportMediaPreference.isChecked());
        account.setUseZtrp(zrtpEnablePreference.isChecked());
        account.setUseStrp(srtpEnablePreference.isChecked());
        account.setEnablePresence(presencePreference.isChecked());
        account.setEnableIPv6(ipv6Preference.isChecked());
        account.setEnableSrtp(rtpProxyPreference.isChecked());
        account.setEnablePushNotification(pushPerAccountPreference.isChecked());
        account.setKeepAliveType(keepAliveTypePreference.getValue().trim());
        account.setKeepAliveTimeOut(keepAliveIntervalPreference.getText().trim());
        account.setUsePreconditions(usePreconditionsPreference.isChecked());
        account.setEnableUserRegEvent(userRegEventPreference.isChecked());
        account.setEnableVideoFmtp(videoFmtpPreference.isChecked());

        // Call-through is written only when the checkbox exists and populateForm has loaded a
        // handler. When no handler was loaded, the account's extra settings are left untouched.
        if (callThroughPreference != null && callThroughHandler != null) {
            callThroughHandler.setEnabled(callThroughPreference.isChecked());
            account.setExtraSettings(callThroughHandler);
        }

        // The three STUN flags are taken from the checkboxes in every STUN mode, even while those
        // boxes are disabled.
        account.setStunAllowOnPrivateAddr(stunFlagsPrivateAddrPreference.isChecked());
        account.setStunAllowWithPrivateSrv(stunFlagsPrivateSrvPreference.isChecked());
        account.setUseStunDnsSrvReq(stunDnsSrvPreference.isChecked());
        return account;
    }

    @Override
    protected void resetForm() {
        // A new account's defaults come from numbered config entries. loadDefaultStunValues gives
        // the remembered custom STUN values the same defaults, so a later switch to custom mode
        // starts from them.
        super.resetForm();
        authUserPreference.setText(stringResolver.getString(202));
        outboundProxyPreference.setText(stringResolver.getString(203));
        transportTypePreference.setValue(stringResolver.getString(226));
        useStunPreference.setValue(stringResolver.getString(228));
        stunServerPreference.setText(stringResolver.getString(229));
        stunPortPreference.setText(stringResolver.getString(230));
        stunRefreshPreference.setText(stringResolver.getString(231));
        loadDefaultStunValues();

        useRportSignallingPreference.setChecked(stringResolver.getBoolean(232));
        useRportMediaPreference.setChecked(stringResolver.getBoolean(233));
        dtmfStylePreference.setValue(stringResolver.getString(234));
        subscribeMwiPreference.setValue(stringResolver.getString(235));
        // If config list 2202 contains the outbound proxy key, the proxy text is set again from
        // entry 203, the same entry written a few lines above.
        if (stringResolver.getStringList(2202).contains(getString(R.string.pref_key_outbound_proxy))) {
            final String defaultOutboundProxy = stringResolver.getString(203);
            outboundProxyPreference.setText(defaultOutboundProxy);
        }
        zrtpEnablePreference.setChecked(stringResolver.getBoolean(210));
        srtpEnablePreference.setChecked(stringResolver.getBoolean(211));
        presencePreference.setChecked(stringResolver.getBoolean(207));
        ipv6Preference.setChecked(stringResolver.getBoolean(227));
        keepAliveTypePreference.setValue(stringResolver.getString(222));
        rtpProxyPreference.setChecked(stringResolver.getBoolean(224));
        pushPerAccountPreference.setChecked(stringResolver.getBoolean(225));

        // The keep-alive interval default follows the default transport in entry 226, not the
        // transport currently shown: entry 237 when that default is UDP, and entry 236 otherwise.
        if (stringResolver.getString(226).equals(TransportType.E_TRANSPORT_UDP.toString())) {
            keepAliveIntervalPreference.setText(stringResolver.getString(237));
        } else {
            keepAliveIntervalPreference.setText(stringResolver.getString(236));
        }
        usePreconditionsPreference.setChecked(stringResolver.getBoolean(217));
        userRegEventPreference.setChecked(stringResolver.getBoolean(218));
        videoFmtpPreference.setChecked(stringResolver.getBoolean(219));
    }

    @Override
    protected void populateForm(Account2 account) {
        // The superclass fills the base fields first.
        super.populateForm(account);

        final ValnorelDatabase dbHelper = ValnorelDatabase.getInstance();
        // The call-through record is reloaded for each populated account and replaces any handler
        // loaded earlier.
        callThroughHandler = dbHelper.getCallThrough(account.getAccountId());

        authUserPreference.setText(account.getAuthenticationUser());
        outboundProxyPreference.setText(account.getOutboundProxy());
        transportTypePreference.setValue(account.getTransportType());
        useStunPreference.setValue(account.getUseStun());
        // Order matters here. setStunFieldsEnabled first locks or unlocks the six STUN fields.
        // loadStunValues then copies the account's stored STUN settings into the custom-mode
        // memory, whatever the mode. Finally applyStunFromAccount shows the values the mode calls
        // for, and for default or no STUN it resets that memory again.
        setStunFieldsEnabled(account.getUseStun());
        loadStunValues(account);
        applyStunFromAccount(account);
        useRportSignallingPreference.setChecked(account.isUseRportForSignaling());
        useRportMediaPreference.setChecked(account.isUseRportForMedia());
        dtmfStylePreference.setValue(account.getDtmfStyle());
        subscribeMwiPreference.setValue(account.getMwiSubscription());
        zrtpEnablePreference.setChecked(account.isUseZtrp());
        srtpEnablePreference.setChecked(account.isUseStrp());
        presencePreference.setChecked(account.isEnablePresence());
        ipv6Preference.setChecked(account.isEnableIPv6());
        rtpProxyPreference.setChecked(account.isEnableSrtp());
        pushPerAccountPreference.setChecked(account.isEnablePushNotification());
        keepAliveTypePreference.setValue(account.getKeepAliveType());
        keepAliveIntervalPreference.setText(account.getKeepAliveTimeOut());
        usePreconditionsPreference.setChecked(account.isUsePreconditions());
        userRegEventPreference.setChecked(account.isEnableUserRegEvent());
        videoFmtpPreference.setChecked(account.isEnableVideoFmtp());

        // Without the checkbox or a stored call-through record, the checkbox is left as it is and
        // only a debug log notes the case.
        if (callThroughPreference != null && callThroughHandler != null) {
            callThroughPreference.setChecked(callThroughHandler.isEnabled());
        } else if (SipStatus.isDebugEnabled()) {
            DebugLog.log(LOG_TAG, "Could not init the call through field");
        }
    }

    @Override
    protected void bindPreferences() {
        // Each key looked up below, apart from call-through, is expected in sip_preferences; the
        // result is cast and used at once.
        super.bindPreferences();
        authUserPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_authentication_user));
        // Authentication user and outbound proxy use this fragment's own onPreferenceChange, so
        // proxy edits start the private-address check. The other preferences get dedicated
        // lambdas.
        authUserPreference.setOnPreferenceChangeListener(this);
        outboundProxyPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_outbound_proxy));
        outboundProxyPreference.setSummary(R.string.pref_hint_host);
        outboundProxyPreference.setOnPreferenceChangeListener(this);

        outboundProxyPreference.setEnabled(true);
        transportTypePreference = (ListPreference) findPreference(getString(R.string.pref_key_transport_type));
        transportTypePreference.setOnPreferenceChangeListener((preference, newValue) -> onTransportChanged(preference, newValue));
        // When GoldFeature is on, the transport list gets the extended entry and value arrays.
        if (new GoldFeature().isEnabled()) {
            transportTypePreference.setEntries(R.array.pref_select_transport_type_gold);
            transportTypePreference.setEntryValues(R.array.pref_select_transport_type_values_gold);
        }
        stunServerPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_server));
        stunServerPreference.setOnPreferenceChangeListener((preference, newValue) -> onStunServerChanged(preference, newValue));
        stunPortPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_port));
        stunPortPreference.setOnPreferenceChangeListener(((preference, newValue) -> onStunPortChanged(preference, newValue)));
        stunRefreshPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_stun_refresh_period));
        stunRefreshPreference.setOnPreferenceChangeListener(((preference, newValue) -> onStunRefreshChanged(preference, newValue)));
        useStunPreference = (ListPreference) findPreference(getString(R.string.pref_key_use_stun));
        useStunPreference.setOnPreferenceChangeListener((preference, newValue) -> onUseStunChanged(preference, newValue));
        useRportSignallingPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_rport_for_signalling));
        useRportSignallingPreference.setOnPreferenceChangeListener(((preference, newValue) -> onUseRportSignallingChanged(preference, newValue)));
        useRportMediaPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_rport_for_media));
        useRportMediaPreference.setOnPreferenceChangeListener(((preference, newValue) -> onUseRportMediaChanged(preference, newValue)));
        dtmfStylePreference = (ListPreference) findPreference(getString(R.string.pref_key_dtmf_style));
        subscribeMwiPreference = (ListPreference) findPreference(getString(R.string.pref_key_subscribe_mwi));
        subscribeMwiPreference.setOnPreferenceChangeListener((preference, newValue) -> onMwiChanged(preference, newValue));
        zrtpEnablePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_zrtp_enable));
        zrtpEnablePreference.setOnPreferenceChangeListener((preference, newValue) -> onZrtpChanged(preference, newValue));
        videoCodecPreference = findPreference(getString(R.string.pref_key_video_codec_settings));
        videoCodecPreference.setOnPreferenceClickListener(preference -> openCodecEditor(preference));

        // When the FeatureFlags instance reports the feature off, two independent checks follow.
        // shouldShowWarning disables the video codec entry and removes it from the advanced
        // category. shouldBlock swaps its click handler for the prevent-use message.
        final FeatureFlags ff = new FeatureFlags();
        if (!ff.isEnabled()) {
            if (ff.shouldShowWarning()) {
                videoCodecPreference.setEnabled(false);
                PreferenceCategoryWrapper category = ((PreferenceCategoryWrapper) findPreference(getString(R.string.pref_key_advanced_options_sip)));
                if (category != null) {
                    category.removePreference(videoCodecPreference);
                }
            }

            if (ff.shouldBlock()) {
                // Replaces the listener set above, so openCodecEditor is no longer reached from a
                // click.
                videoCodecPreference.setOnPreferenceClickListener(SipPreferencesFragment::onVideoCodecClickStatic);
            }
        }

        srtpEnablePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_srtp_enable));
        srtpEnablePreference.setOnPreferenceChangeListener((preference, newValue) -> onSrtpChanged(preference, newValue));

        // Without GoldFeature, the whole encryption settings screen is removed from the advanced
        // category. The SRTP field looked up just above stays bound and is still read and written
        // by the form methods.
        if (!new GoldFeature().isEnabled()) {
            final PreferenceCategoryWrapper category = (PreferenceCategoryWrapper) getPreferenceScreen().findPreference(getString(R.string.pref_key_advanced_options_sip));
            final PreferenceScreen encryption = (PreferenceScreen) category.findPreference(getString(R.string.pref_key_encryption_settings));
            category.removePreference(encryption);
        }
        presencePreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_presence));
        presencePreference.setOnPreferenceChangeListener((preference, newValue) -> onPresenceChanged(preference, newValue));
        keepAliveTypePreference = (ListPreference) findPreference(getString(R.string.pref_key_keep_alive_type));
        keepAliveTypePreference.setOnPreferenceChangeListener((preference, newValue) -> onKeepAliveTypeChanged(preference, newValue));
        keepAliveIntervalPreference = (EditTextPreference) findPreference(getString(R.string.pref_key_keep_alive_custom_interval));
        keepAliveIntervalPreference.setOnPreferenceChangeListener((preference, newValue) -> onKeepAliveIntervalChanged(preference, newValue));
        ipv6Preference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_ipv6));
        ipv6Preference.setOnPreferenceChangeListener(((preference, newValue) -> onIpv6Changed(preference, newValue)));
        rtpProxyPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_rtp_proxy));
        rtpProxyPreference.setOnPreferenceChangeListener(((preference, newValue) -> onRtpProxyChanged(preference, newValue)));
        pushPerAccountPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_push_per_account));
        // A named listener class is used because turning push off also unticks the RTP proxy
        // checkbox.
        pushPerAccountPreference.setOnPreferenceChangeListener(new PushPerAccountListener());

        // These three have no change listener, so their edits never enter pendingChangeKeys;
        // logAccountChanges compares them instead.
        usePreconditionsPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_use_preconditions));
        userRegEventPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_user_reg_event));
        videoFmtpPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_video_fmtp));

        callThroughPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_callthrough));
        stunFlagsPrivateAddrPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_set_user_stun_flags_allow_on_private_addr));
        stunFlagsPrivateAddrPreference.setOnPreferenceChangeListener(((preference, newValue) -> onStunFlagsPrivateAddrChanged(preference, newValue)));
        stunFlagsPrivateSrvPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_set_user_stun_flags_allow_with_private_srv));
        stunFlagsPrivateSrvPreference.setOnPreferenceChangeListener(((preference, newValue) -> onStunFlagsPrivateSrvChanged(preference, newValue)));
        stunDnsSrvPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_set_stun_dns_srv_requests));
        stunDnsSrvPreference.setOnPreferenceChangeListener(((preference, newValue) -> onStunDnsSrvChanged(preference, newValue)));
        // With the feature off, the video fmtp checkbox is removed from the category. The field
        // stays bound, so applyFormTo and populateForm still read and write it.
        if(!ff.isEnabled()){
            PreferenceCategoryWrapper category = ((PreferenceCategoryWrapper) findPreference(getString(R.string.pref_key_advanced_options_sip)));
            if (category != null) {
                category.removePreference(videoFmtpPreference);
            }
        }
        callThroughPreference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_callthrough));
    }

    /**
     * The three STUN flag listeners only record the key. The values are read from the checkboxes
     * at save time.
     */
    private boolean onStunFlagsPrivateAddrChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunFlagsPrivateSrvChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onStunDnsSrvChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    /**
     * Choosing TLS while rport for signalling is off shows the TLS warning dialog, whose buttons
     * set that checkbox. The new transport is accepted either way.
     */
    private boolean onTransportChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        if (newValue.toString().equals(TransportType.E_TRANSPORT_TLS.toString())) {
            if (!useRportSignallingPreference.isChecked()) {
                showTlsWarningDialog();
            }
        }
        return true;
    }

    /**
     * Also updates the remembered custom value, so leaving custom mode and coming back keeps what
     * was typed.
     */
    private boolean onStunServerChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        stunServerValue = newValue.toString().trim();
        return true;
    }

    private boolean onStunPortChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        stunPortValue = newValue.toString().trim();
        return true;
    }

    /**
     * Accepts only whole numbers from 20 to 3600. Null, empty or out-of-range input shows a toast
     * and returns false, which keeps the stored value. Non-numeric text becomes 0 and so fails the
     * range check: "abc" becomes 0 and is rejected, "20" is accepted, and "3601" is rejected.
     */
    private boolean onStunRefreshChanged(Preference preference, Object newValue) {
        if (newValue == null) {
            PhoneUtils.showToast(R.string.stun_refresh_period_value);
            return false;
        }

        String input = newValue.toString().trim();

        if (!input.isEmpty()) {
            int value;
            try {
                value = Integer.valueOf(input);
            } catch (NumberFormatException e) {
                value = 0;
            }

            if (value >= 20 && value <= 3600) {
                // The key is recorded, and the custom memory updated, only for accepted values.
                pendingChangeKeys.add(preference.getKey());
                stunRefreshValue = newValue.toString().trim();
                return true;
            } else {
                PhoneUtils.showToast(R.string.stun_refresh_period_value);
                return false;
            }
        } else {
            PhoneUtils.showToast(R.string.stun_refresh_period_value);
            return false;
        }
    }

    /**
     * The fields are first enabled or disabled for the new mode and then filled for it. The key is
     * recorded in between.
     */
    private boolean onUseStunChanged(Preference preference, Object newValue) {
        String stunMode = newValue.toString();
        setStunFieldsEnabled(stunMode);
        pendingChangeKeys.add(preference.getKey());
        applyStunMode(stunMode);
        return true;
    }

    private boolean onUseRportSignallingChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onUseRportMediaChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onMwiChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    /**
     * When gate 1706 is off the change is refused, so the checkbox keeps its current state.
     */
    private boolean onZrtpChanged(Preference preference, Object newValue) {
        if (FeatureGates.isGate1706Enabled()) {
            pendingChangeKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static so that it can serve as a method reference. Returning false reports the click as not
     * handled, after the prevent-use message is shown.
     */
    private static boolean onVideoCodecClickStatic(Preference preference) {
        PreventUseToast.showPreventUseMessage();
        return false;
    }

    /**
     * Ticking SRTP while the transport is not TLS opens the secure transport dialog, whose confirm
     * callback switches the transport to TLS. Unticking shows nothing.
     */
    private boolean onSrtpChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        if ((boolean) newValue) {
            if (!transportTypePreference.getValue().equals(TransportType.E_TRANSPORT_TLS.toString())) {
                showSrtpTlsDialog();
            }
        }
        return true;
    }

    /**
     * When gate 1708 is off the presence change is refused and the checkbox is unchanged.
     */
    private boolean onPresenceChanged(Preference preference, Object newValue) {
        if (FeatureGates.isGate1708Enabled()) {
            pendingChangeKeys.add(preference.getKey());
            return true;
        } else {
            return false;
        }
    }

    private boolean onKeepAliveTypeChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onKeepAliveIntervalChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onIpv6Changed(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    private boolean onRtpProxyChanged(Preference preference, Object newValue) {
        pendingChangeKeys.add(preference.getKey());
        return true;
    }

    /**
     * Turning push off forces RTP proxy off as well; turning it on leaves RTP proxy as it was. The
     * programmatic setChecked does not go through onRtpProxyChanged, so only the push key is
     * recorded.
     */
    private class PushPerAccountListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            pendingChangeKeys.add(preference.getKey());
            boolean enable = (boolean) newValue;
            if (!enable) {
                rtpProxyPreference.setChecked(enable);
            }
            return true;
        }
    }

    /**
     * Only the outbound proxy and host keys start the background private-address check. The value
     * is still passed to the superclass at once, and the check's result reaches the push checkbox
     * later.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(getString(R.string.pref_key_outbound_proxy)) || preference.getKey().equals(getString(R.string.pref_key_host))) {
            String host = (String) newValue;
            if (!TextUtils.isEmpty(host)) {
                new ProxyCheckTask().execute(host);
            }
        }
        return super.onPreferenceChange(preference, newValue);
    }

    /**
     * Checks off the UI thread whether a host is a private address, then adjusts the push checkbox
     * back on the UI thread.
     */
    private class ProxyCheckTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... hosts) {
            // Only the first host argument is examined.
            final Boolean isPrivate = new PrivateIpValidator(ValnorelApp.getInstance().getPushManager().getPushClient()).isPrivateAddress(hosts[0]);
            return isPrivate;
        }

        @Override
        protected void onPostExecute(Boolean isPrivate) {
            // A private host turns push off. A non-private one turns it on only when push is
            // enabled globally; otherwise the checkbox is left alone.
            if (isPrivate) {
                pushPerAccountPreference.setChecked(false);
            } else {
                if (PushPreferences.isPushEnabled()) {
                    pushPerAccountPreference.setChecked(true);
                }
            }
            // Config flag 2608 decides whether a private result is also announced with a long
            // toast.
            final boolean mustNotify = stringResolver.getBoolean(2608);
            if (isPrivate && mustNotify) {
                PhoneUtils.showLongToast(R.string.private_ip_outbound_proxy);
            }
        }
    }

    /**
     * Sends the account id and codec type, plus the list from an earlier edit when one exists, so
     * reopening the editor shows changes that are not yet saved. The result returns to
     * onActivityResult under REQ_CODE.
     */
    private boolean openCodecEditor(Preference preference) {
        final Intent intent = new Intent(getActivity(), CodecActivity.class);
        intent.putExtra("account_id", accountSettings.getAccountId());
        intent.putExtra("codec_type", "video_codec");
        if (codecList != null) {
            intent.putExtra("com.we.kall.ui.CodecActivity.CodecEntryList", new ParcelEntry(codecList));
        }
        startActivityForResult(intent, REQ_CODE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (SipStatus.isDebugEnabled()) {
            DebugLog.log(LOG_TAG, "onDestroy");
        }
    }

    @Override
    public void onResume() {
        // After the base resume, the presence, ZRTP and MWI views are rebound. The casts require
        // these preferences to be the wrapper classes declared in the XML.
        super.onResume();

        if (SipStatus.isDebugEnabled()) {
            DebugLog.log(LOG_TAG, "onResume");
        }

        ((CheckBoxPreferenceWrapper) presencePreference).rebindView();

        ((CheckBoxPreferenceWrapper) zrtpEnablePreference).rebindView();

        // Only the MWI preference is null-checked before its rebind.
        if (subscribeMwiPreference != null) {
            ((ListPreferenceWrapper) subscribeMwiPreference).rebindView();
        }
    }

    @Override
    public void onTlsConfirmed(Dialog dialog) {
        // Called by the secure transport dialog once SRTP is ticked on a non-TLS transport.
        // setValue does not invoke onTransportChanged, so the TLS warning check is repeated below.
        transportTypePreference.setValue(TransportType.E_TRANSPORT_TLS.toString());
        dialog.dismiss();
        if (!useRportSignallingPreference.isChecked()) {
            showTlsWarningDialog();
        }
    }

    @Override
    public void onTlsCancelled(Dialog dialog) {
        // Cancelling leaves SRTP ticked on the current transport.
        dialog.dismiss();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The MWI list dialog opens only when gate 1729 is on. Every other preference dialog opens
        // normally.
        if (preference instanceof ListPreferenceWrapper) {
            if (preference.getKey().equals(getString(R.string.pref_key_subscribe_mwi))) {
                if (FeatureGates.isGate1729Enabled()) {
                    super.onDisplayPreferenceDialog(preference);
                }
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * Warns about TLS without rport for signalling. Accepting ticks that checkbox, denying unticks
     * it, and either button closes the dialog.
     */
    private void showTlsWarningDialog() {
        String tlsWarningMessage = getString(R.string.tls_dialog_msg);
        ButtonProperties positiveButtonProps = new ButtonProperties(getTlsPositiveText(), new TlsAcceptListener());
        ButtonProperties negativeButtonProps = new ButtonProperties(getTlsNegativeText(), new TlsDenyListener());
        TextDialog dialog = new TitlelessTextDialog(getActivity());
        dialog.setMessage(tlsWarningMessage);
        dialog.setButton1(positiveButtonProps);
        dialog.setButton2(negativeButtonProps);
        dialog.show();
    }

    private String getTlsPositiveText() {
        return getString(R.string.tls_dialog_positive_button_msg);
    }

    private String getTlsNegativeText() {
        return getString(R.string.tls_dialog_negative_button_msg);
    }

    private void showSrtpTlsDialog() {
        SecureTransportDialog secureTransportDialog = new SecureTransportDialog(getActivity(), this);
        // Shown through the hosting activity's support fragment manager; results come back through
        // this fragment's Callback2 methods.
        secureTransportDialog.show(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
    }

    class TlsDenyListener implements ButtonDialog.ButtonAction {
        @Override
        public void perform(Dialog dialog) {
            // Denying leaves rport for signalling unticked.
            useRportSignallingPreference.setChecked(false);
            dialog.dismiss();
        }
    }

    class TlsAcceptListener implements ButtonDialog.ButtonAction {
        @Override
        public void perform(Dialog dialog) {
            // Accepting ticks rport for signalling.
            useRportSignallingPreference.setChecked(true);
            dialog.dismiss();
        }
    }

    /*
    Update relevant fields when the STUN mode changes, depending on StunMode value, i.e. Do, Don't, or Custom
     */
    private void applyStunMode(String stunMode) {

        // Custom mode restores the remembered values. Default mode writes config entries 229 to
        // 231 and 238 to 240 and leaves the memory alone. No STUN blanks the texts and unticks the
        // flags. Any other string changes nothing.
        if (stunMode.equals(StunMode.USE_CUSTOM.toString())) {
            stunServerPreference.setText(stunServerValue);
            stunPortPreference.setText(stunPortValue);
            stunRefreshPreference.setText(stunRefreshValue);
            stunFlagsPrivateAddrPreference.setChecked(stunFlagsPrivateAddrValue);
            stunFlagsPrivateSrvPreference.setChecked(stunFlagsPrivateSrvValue);
            stunDnsSrvPreference.setChecked(stunDnsSrvValue);

        } else if (stunMode.equals(StunMode.USE_DEFAULT.toString())) {
            stunServerPreference.setText(stringResolver.getString(229));
            stunPortPreference.setText(stringResolver.getString(230));
            stunRefreshPreference.setText(stringResolver.getString(231));
            stunFlagsPrivateSrvPreference.setChecked(stringResolver.getBoolean(239));
            stunFlagsPrivateAddrPreference.setChecked(stringResolver.getBoolean(238));
            stunDnsSrvPreference.setChecked(stringResolver.getBoolean(240));

        } else if (stunMode.equals(StunMode.NO.toString())) {
            stunServerPreference.setText("");
            stunPortPreference.setText("");
            stunRefreshPreference.setText("");
            stunFlagsPrivateSrvPreference.setChecked(false);
            stunFlagsPrivateAddrPreference.setChecked(false);
            stunDnsSrvPreference.setChecked(false);
        }
    }

    /*
    If stunMode == Custom, the relevant fields should be enabled/editable, otherwise, disable/no longer editable
     */
    private void setStunFieldsEnabled(String stunMode) {
        // A null mode leaves the enabled states as they are. Any non-null value other than custom
        // disables all six fields.
        if (stunMode != null) {
            if (stunMode.equals(StunMode.USE_CUSTOM.toString())) {
                stunServerPreference.setEnabled(true);
                stunPortPreference.setEnabled(true);
                stunRefreshPreference.setEnabled(true);
                stunFlagsPrivateAddrPreference.setEnabled(true);
                stunFlagsPrivateSrvPreference.setEnabled(true);
                stunDnsSrvPreference.setEnabled(true);
            } else {
                stunServerPreference.setEnabled(false);
                stunPortPreference.setEnabled(false);
                stunRefreshPreference.setEnabled(false);
                stunFlagsPrivateAddrPreference.setEnabled(false);
                stunFlagsPrivateSrvPreference.setEnabled(false);
                stunDnsSrvPreference.setEnabled(false);
            }
        }
    }

    /*
    Update relevant fields when an account is selected for edit, depending on the chosen StunMode value,
    i.e. Do, Don't, or Custom
     */
    private void applyStunFromAccount(Account2 account) {
        String stunMode = account.getUseStun();
        // The mode is dereferenced without a check, so the account must carry a STUN mode.
        if (stunMode.equals(StunMode.USE_CUSTOM.toString())) {
            stunServerPreference.setText(account.getStunServer());
            stunPortPreference.setText(account.getStunPort());
            stunRefreshPreference.setText(account.getStunRefreshPeriod());
            stunFlagsPrivateAddrPreference.setChecked(account.isStunAllowOnPrivateAddr());
            stunFlagsPrivateSrvPreference.setChecked(account.isStunAllowWithPrivateSrv());
            stunDnsSrvPreference.setChecked(account.isUseStunDnsSrvReq());

        } else if (stunMode.equals(StunMode.USE_DEFAULT.toString())) {
            stunServerPreference.setText(stringResolver.getString(229));
            stunPortPreference.setText(stringResolver.getString(230));
            stunRefreshPreference.setText(stringResolver.getString(231));
            loadDefaultStunValues();
        } else if (stunMode.equals(StunMode.NO.toString())) {
            loadDefaultStunValues();
            stunServerPreference.setText("");
            stunPortPreference.setText("");
            stunRefreshPreference.setText("");
        }
    }

    /*
    When account is selected, load fields into the corresponding stun value variable
    even though Do/Don't modes may be in use, so they are restored when Custom mode is chosen
     */
    private void loadStunValues(Account2 account) {
        stunServerValue = account.getStunServer();
        stunPortValue = account.getStunPort();
        stunRefreshValue = account.getStunRefreshPeriod();
        stunFlagsPrivateAddrValue = account.isStunAllowOnPrivateAddr();
        stunFlagsPrivateSrvValue = account.isStunAllowWithPrivateSrv();
        stunDnsSrvValue = account.isUseStunDnsSrvReq();
    }

    /*
    Load default settings into the corresponding stun value variables,
    which are restored when Custom mode is chosen
     */
    private void loadDefaultStunValues() {
        // Uses the same config entries as the default branch of applyStunMode.
        stunServerValue = stringResolver.getString(229);
        stunPortValue = stringResolver.getString(230);
        stunRefreshValue = stringResolver.getString(231);
        stunFlagsPrivateAddrValue = stringResolver.getBoolean(238);
        stunFlagsPrivateSrvValue = stringResolver.getBoolean(239);
        stunDnsSrvValue = stringResolver.getBoolean(240);
    }

    @Override
    public int getPreferencesXmlRes() {
        // Layout whose keys bindPreferences looks up.
        return R.xml.sip_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_label_sip_account;
    }

}
