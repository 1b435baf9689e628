/*
 * Builds the connectivity settings screen. Each random-port checkbox enables or disables its port
 * field, the background-mode list follows the run-in-background and push checkboxes, and any
 * edited port is checked against 1..65535. Stored preference changes arrive in
 * onPreferenceKeyChanged, which marks the screen modified. Leaving through the home button or back
 * calls save. If nothing changed, save leaves directly; otherwise it starts a restart task, picked
 * by whether the push settings differ from the snapshot taken in onCreate. That task receives this
 * fragment as its callback, and onRestartFinished closes the activity; a product-update receiver,
 * registered in onCreate and removed in onDestroy, refreshes the push checkbox.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.preferences.api.DigitsEditTextPreference;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;

/**
 * Connectivity preference fragment to showcase connectivity settings.
 */
public class ConnectivityPreferenceFragment extends PreferenceFragmentBase
        implements RestartPollEventsTask.RestartCallback, ProductUpdateReceiver.UpdateListener {
  private CheckBoxPreference runInBackgroundPref;
  private EditTextPreference sipPortPref;
  private EditTextPreference iaxPortPref;
  private EditTextPreference rtpPortPref;
  private EditTextPreference tlsPortPref;
  private ListPreferenceWrapper backgroundModePref;
  private ListPreference pushProtocolPref;
  private ListPreference signalingQosPref;
  private ListPreference mediaQosPref;

  private CheckBoxPreference pushEnabledPref;
  /**
   * Push protocol and push checkbox values as read in onCreate; hasPushSettingsChanged compares
   * the current values with these to choose the restart task in save.
   */
  private boolean initialProxyTls;
  private boolean initialPushEnabled;
  private ConfigStore2 featureConfig = ConfigProvider.getConfigStore();
  /**
   * Set once save starts a restart task, so later back or home presses do not launch another one.
   */
  private boolean saving;
  private BroadcastReceiver connectivityReceiver;
  /**
   * Set by any stored preference change; while false, save leaves through the base back handling
   * without restarting anything.
   */
  private boolean settingsModified = false;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The returned receiver is kept so onDestroy can unregister it; this fragment is passed in as
    // the listener for onUpdated.
    connectivityReceiver = ProductUpdateReceiver.register(getActivity(), this);
    final CheckBoxPreference sipRandomPortPref =
        (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_sip));
    // Each random-port checkbox disables its port field while checked. The listeners keep this in
    // step as the boxes change, and the setEnabled calls below set the starting state from the
    // stored checkbox values.
    sipRandomPortPref.setOnPreferenceChangeListener(this::disableSipPortWhenRandom);

    final CheckBoxPreference iaxRandomPortPref =
        (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_iax));
    iaxRandomPortPref.setOnPreferenceChangeListener(this::disableIaxPortWhenRandom);

    final CheckBoxPreference rtpRandomPortPref =
        (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_rtp));
    rtpRandomPortPref.setOnPreferenceChangeListener(this::disableRtpPortWhenRandom);

    final CheckBoxPreference tlsRandomPortPref =
        (CheckBoxPreference) findPreference(getString(R.string.pref_key_random_port_tls));
    tlsRandomPortPref.setOnPreferenceChangeListener(this::disableTlsPortWhenRandom);

    runInBackgroundPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_run_in_background));

    sipPortPref = (EditTextPreference) findPreference(getString(R.string.pref_key_sip_port));
    // These listeners accept every value, so the raw text is stored as entered;
    // validatePortPreference checks it afterwards and writes back the default if it is rejected.
    sipPortPref.setOnPreferenceChangeListener(ConnectivityPreferenceFragment::acceptSipPortChange);

    iaxPortPref = (EditTextPreference) findPreference(getString(R.string.pref_key_iax_port));
    iaxPortPref.setOnPreferenceChangeListener(ConnectivityPreferenceFragment::acceptIaxPortChange);

    rtpPortPref = (EditTextPreference) findPreference(getString(R.string.pref_key_rtp_port));
    rtpPortPref.setOnPreferenceChangeListener(ConnectivityPreferenceFragment::acceptRtpPortChange);

    tlsPortPref = (EditTextPreference) findPreference(getString(R.string.pref_key_tls_port));
    tlsPortPref.setOnPreferenceChangeListener(ConnectivityPreferenceFragment::acceptTlsPortChange);

    sipPortPref.setEnabled(!sipRandomPortPref.isChecked());
    iaxPortPref.setEnabled(!iaxRandomPortPref.isChecked());
    rtpPortPref.setEnabled(!rtpRandomPortPref.isChecked());
    tlsPortPref.setEnabled(!tlsRandomPortPref.isChecked());

    backgroundModePref = (ListPreferenceWrapper) findPreference(getString(R.string.pref_key_background_mode));

    pushEnabledPref = (CheckBoxPreference) findPreference(getString(R.string.preference_key_enable_push));
    pushProtocolPref = (ListPreference) findPreference(getString(R.string.pref_key_proxy_protocols));
    Preference pushTransportPref = findPreference(getString(R.string.pref_key_push_transport));

    signalingQosPref = (ListPreference) findPreference(getString(R.string.pref_key_signaling_qos_dscp));
    mediaQosPref = (ListPreference) findPreference(getString(R.string.pref_key_media_qos_dscp));

    // With the feature toggle off, the push controls are disabled, push is unchecked and all three
    // are removed from the screen; the fields still hold the removed preferences, so later code
    // can read and set them.
    FeatureToggle featureToggle = new FeatureToggle();
    if (!featureToggle.isEnabled()) {
      pushTransportPref.setEnabled(false);
      pushProtocolPref.setEnabled(false);
      pushEnabledPref.setChecked(false);
      PreferenceScreen prefScreen = getPreferenceScreen();
      prefScreen.removePreference(pushTransportPref);
      prefScreen.removePreference(pushEnabledPref);
      prefScreen.removePreference(pushProtocolPref);
    }
    pushEnabledPref.setOnPreferenceClickListener(ConnectivityPreferenceFragment::isPushUnavailable);
    // Runs whenever the push checkbox toggles; onRunInBackgroundChanged decides from the new push
    // state whether background mode can be edited.
    pushEnabledPref.setOnPreferenceChangeListener(this::onRunInBackgroundChanged);

    initialPushEnabled = pushEnabledPref.isChecked();
    // Background mode is editable only with run-in-background on and push off. Run on with push on
    // leaves it disabled, and run off disables it whatever push is.
    if (runInBackgroundPref.isChecked()) {
      backgroundModePref.setEnabled(!initialPushEnabled);
    } else {
      backgroundModePref.setEnabled(false);
    }
    // Boolean.valueOf yields true only for the string "true" in any case, so a null or other list
    // value counts as false.
    initialProxyTls = Boolean.valueOf(pushProtocolPref.getValue());
    // Both warnings are considered only when config flag 2110 is set; each one then shows its
    // dialog only if its own push condition holds.
    if (ConfigProvider.getConfigStore().getBoolean(2110)) {
      showPushDisabledWarning();
      showPushExpiredWarning();
    }

    hideUnsupportedPorts();
  }

  private boolean disableSipPortWhenRandom(final Preference preference, final Object newValue) {
    // newValue is the checkbox's pending state, so checking random port disables the port field as
    // soon as the box changes.
    sipPortPref.setEnabled(!(Boolean)newValue);
    return true;
  }

  private boolean disableIaxPortWhenRandom(final Preference preference, final Object newValue) {
    iaxPortPref.setEnabled(!(Boolean) newValue);
    return true;
  }

  private boolean disableRtpPortWhenRandom(final Preference preference, final Object newValue) {
    rtpPortPref.setEnabled(!(Boolean) newValue);
    return true;
  }

  private boolean disableTlsPortWhenRandom(final Preference preference, final Object newValue) {
    tlsPortPref.setEnabled(!(Boolean) newValue);
    return true;
  }

  private static boolean acceptSipPortChange(Preference preference, Object newValue) {
    return true;
  }

  private static boolean acceptIaxPortChange(Preference preference, Object newValue) {
    return true;
  }

  private static boolean acceptRtpPortChange(Preference preference, Object newValue) {
    return true;
  }

  private static boolean acceptTlsPortChange(Preference preference, Object newValue) {
    return true;
  }

  /**
   * Returns true, reporting the click as handled, only when the push feature toggle is off; with
   * the toggle on it returns false and the framework handles the click as usual.
   */
  private static boolean isPushUnavailable(final Preference pref) {
    return !new FeatureToggle().isEnabled();
  }

  /**
   * Attached to the push checkbox. Turning push on clears run-in-background. In every case the
   * mode list is reset to config string 1105 and enabled only if push is now off and
   * run-in-background is still checked. Example: push turned off with run-in-background checked
   * enables the list; push turned on disables it.
   */
  private boolean onRunInBackgroundChanged(final Preference pref, Object newValue) {
    final boolean isChan = (Boolean)newValue;
    if (isChan) {
      runInBackgroundPref.setChecked(false);
    }
    backgroundModePref.setValue(featureConfig.getString(1105));
    backgroundModePref.setEnabled(!isChan && runInBackgroundPref.isChecked());
    return true;
  }

  @Override
  public void onDisplayPreferenceDialog(Preference preference) {
    // The signaling and media QoS lists open their dialog only when gate 1730 is on; otherwise a
    // tap shows nothing. Other wrapped lists use the default dialog.
    if (preference instanceof ListPreferenceWrapper) {
      String key = preference.getKey();
      if (key.equals(getString(R.string.pref_key_signaling_qos_dscp))
          || key.equals(getString(R.string.pref_key_media_qos_dscp))) {
        if (FeatureGates.isGate1730Enabled()) {
          super.onDisplayPreferenceDialog(preference);
        }
      } else {
        super.onDisplayPreferenceDialog(preference);
      }
    } else if (preference instanceof DigitsEditTextPreference) {
      // Digit fields use their own dialog fragment, tagged with the preference key and targeted at
      // this fragment so the result can reach it.
      DigitsDialogFragment f = DigitsDialogFragment.newInstance(preference.getKey(), false);
      f.setTargetFragment(ConnectivityPreferenceFragment.this, 0);
      f.show(getFragmentManager(), preference.getKey());
    } else {
      super.onDisplayPreferenceDialog(preference);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // With config flag 2408 set, every resume connects the billing manager and queries in-app
    // purchases.
    if (ConfigProvider.getConfigStore().getBoolean(2408)) {
      BillingManager bm = BillingManager.getInstance(getActivity().getApplicationContext());
      bm.connect();
      bm.queryPurchases("inapp");
    }
    new MonthlySubscriptionProduct().verifySubscription();
    // Rebinds both QoS rows on each resume so they show the current values.
    if (signalingQosPref != null) {
      ((ListPreferenceWrapper) signalingQosPref).rebindView();
      ((ListPreferenceWrapper) mediaQosPref).rebindView();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();

    // Up navigation saves just as back does, and it consumes the event so the base class does not
    // handle it as well.
    if (itemId == android.R.id.home) {
      save();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void handleBack() {
    save();
  }

  @Override
  protected void onPreferenceKeyChanged(SharedPreferences sharedPreferences, String key) {
    // Any stored change marks the screen modified, so save restarts instead of leaving directly.
    settingsModified = true;
    final String pref_key_keep_alive_wifi = getText(R.string.pref_key_keep_alive_wifi).toString();
    final String pref_key_run_in_background = getText(R.string.pref_key_run_in_background).toString();
    final String pref_key_sip_port = getText(R.string.pref_key_sip_port).toString();
    final String pref_key_iax_port = getText(R.string.pref_key_iax_port).toString();
    final String pref_key_rtp_port = getText(R.string.pref_key_rtp_port).toString();
    final String pref_key_tls_port = getText(R.string.pref_key_tls_port).toString();
    // Keep-alive goes to the phone service straight away; config flag 1104 is the fallback when
    // the key has no stored value.
    if (key.equals(pref_key_keep_alive_wifi)) {
      boolean keepAlive = sharedPreferences.getBoolean(pref_key_keep_alive_wifi,
                                                       featureConfig.getBoolean(1104));
      ValnorelApp.getInstance().phoneService.setKeepAliveWifi(keepAlive);
    }
    // Applies the same rule as onCreate: the mode list is editable only with run-in-background on
    // and push unchecked.
    if (key.equals(pref_key_run_in_background)) {
      if (sharedPreferences.getBoolean(pref_key_run_in_background,
                                       featureConfig.getBoolean(1106))) {
        backgroundModePref.setEnabled(!pushEnabledPref.isChecked());
      } else {
        backgroundModePref.setEnabled(false);
      }
    }
    // Each port key is checked with its own config default, which is written back when the stored
    // text is rejected.
    if (key.equals(pref_key_sip_port)) {
      validatePortPreference(key, featureConfig.getInteger(1108).intValue(), sharedPreferences);
    }

    if (key.equals(pref_key_iax_port)) {
      validatePortPreference(key, featureConfig.getInteger(1110).intValue(), sharedPreferences);
    }

    if (key.equals(pref_key_rtp_port)) {
      validatePortPreference(key, featureConfig.getInteger(1112).intValue(), sharedPreferences);
    }
    if (key.equals(pref_key_tls_port)) {
      validatePortPreference(key, featureConfig.getInteger(1114).intValue(), sharedPreferences);
    }
  }

  private void showPushDisabledWarning() {
    // Shown only while push is inactive. Confirming checks push and unchecks run-in-background;
    // cancelling just closes the dialog.
    if (PushUtils.isPushInactive(getActivity())) {
      BaseDialogController d = new BaseDialogController() {
        @Override
        public void onPositiveClick(View view, Dialog dialog) {
          super.onPositiveClick(view, dialog);
          pushEnabledPref.setChecked(true);
          runInBackgroundPref.setChecked(false);
          dialog.dismiss();
        }
        @Override
        public void onNegativeClick(View view, Dialog dialog) {
          super.onNegativeClick(view, dialog);
          dialog.dismiss();
        }
      };
      DialogParams params = new DialogParams();
      params.setTitle(getString(R.string.warning_dialog_title));
      params.setMessage(getString(R.string.push_disabled_warning_message));
      params.setNegativeButtonText(getString(R.string.button_cancel));
      params.setPositiveButtonText(getString(R.string.button_enable));
      d.setDialogParams(params);
      d.show(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
    }
  }

  private void showPushExpiredWarning() {
    // Shown when push is on but unavailable. Confirming closes this dialog and then opens the
    // subscription screen.
    if (PushUtils.isPushEnabledButUnavailable(getActivity())) {
      BaseDialogController d = new BaseDialogController() {
        @Override
        public void onPositiveClick(View view, Dialog dialog) {
          super.onPositiveClick(view, dialog);
          dialog.dismiss();
          SubscriptionDialogFragment.show3(ConnectivityPreferenceFragment.this.getActivity());
        }

        @Override
        public void onNegativeClick(View view, Dialog dialog) {
          super.onNegativeClick(view, dialog);
          dialog.dismiss();
        }
      };
      DialogParams params = new DialogParams();
      params.setTitle(getString(R.string.warning_dialog_title));
      params.setMessage(getString(R.string.push_subscription_expired_warning_message));
      params.setNegativeButtonText(getString(R.string.button_cancel));
      params.setPositiveButtonText(getString(R.string.button_subscribe));
      d.setDialogParams(params);
      d.show(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
    }
  }

  @Override
  public void onUpdated() {
    FeatureToggle featureToggle = new FeatureToggle();
    // Rebinds only when the toggle is on. findPreference returns null for a key that is not on the
    // screen, hence the null check before rebinding.
    if (featureToggle.isEnabled()) {
      CheckBoxPreferenceWrapper pushPref =
          (CheckBoxPreferenceWrapper) findPreference(getString(R.string.preference_key_enable_push));
      if (pushPref != null) {
        pushPref.rebindView();
      }
    }
  }

  @Override
  public void onRestartFinished() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ProductUpdateReceiver.unregisterReceiver(connectivityReceiver);
  }

  /**
   * Resets the port to its default when the stored value is empty, too long or out of range.
   */
  private void validatePortPreference(String prefKey, int defaultPort, SharedPreferences sharedPreferences) {
    String portString = sharedPreferences.getString(prefKey, "");
    EditTextPreference pref = (EditTextPreference) findPreference(prefKey);
    // Disabled fields, where random port is on, keep whatever is stored.
    if (pref.isEnabled()) {
      // Length is checked on the raw text, before any parsing: "123456" has six characters and is
      // reset with the length toast.
      if (portString.length() > 5 || portString.length() == 0) {
        PhoneUtils.showToast(R.string.toast_port_number_length);
        pref.setText(String.valueOf(defaultPort));
      } else {
        int portNumber;
        try {
          // Everything except digits and dots is stripped before parsing. "8.0" fails to parse,
          // and so does "abc", which strips to an empty string; both become 0 and are reset with
          // the minimum toast. "70000" parses but exceeds 65535 and is reset with the maximum
          // toast.
          portNumber = Integer.valueOf(portString.trim().replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
          portNumber = 0;
        }
        if (portNumber < 1) {
          PhoneUtils.showToast(R.string.toast_min_port_number);
          pref.setText(String.valueOf(defaultPort));
        } else if (portNumber > 65535) {
          PhoneUtils.showToast(R.string.toast_max_port_number);
          pref.setText(String.valueOf(defaultPort));
        }
      }
    }
  }

  private void save() {
    // An unmodified screen leaves at once through the base back handling.
    if (!settingsModified){
      super.handleBack();
    } else if (!saving) {
      saving = true;
      GlobalFlags.setActive(true);

      // Push changes go through RestartPollEventsWithPushTask instead of the plain restart.
      // Turning push off unregisters from the push manager before the task starts.
      if (hasPushSettingsChanged()) {
        boolean pushGloballyEnabled = pushEnabledPref.isChecked();
        if (!pushGloballyEnabled) {
          ValnorelApp.getInstance().getPushManager().addXPushStopForAll();
        }
        new RestartPollEventsWithPushTask(
            getActivity(),
            this,
            Boolean.valueOf(pushProtocolPref.getValue()),
            pushGloballyEnabled).execute();
      } else {
        // No push change: a plain restart task, given this fragment as its restart callback.
        new RestartPollEventsTask(getActivity(), this).execute();
      }
    }
  }

  private boolean hasPushSettingsChanged() {
    // True if either the protocol value or the push checkbox differs from the snapshot taken in
    // onCreate.
    return initialProxyTls != Boolean.valueOf(pushProtocolPref.getValue())
      || initialPushEnabled != pushEnabledPref.isChecked();
  }

  private void removeListeningPortsCategory(CharSequence rkey) {
    // Finds the listening-ports screen and removes the category stored under rkey; both keys must
    // resolve, since the results are cast and used without null checks.
    PreferenceScreen portsSettingsCategory = (PreferenceScreen) findPreference(
        getResources().getString(R.string.pref_key_listening_ports));
    portsSettingsCategory.removePreference(
        (PreferenceCategory) findPreference(rkey));
  }

  private void hideUnsupportedPorts() {
    // The IAX port category stays only when gate 1720 is on, and the TLS port category only when
    // the gold feature is on.
    if (!FeatureGates.isGate1720Enabled()) {
      removeListeningPortsCategory(getResources().getString(R.string.pref_key_local_iax_port));
    }
    if (!new GoldFeature().isEnabled()) {
      removeListeningPortsCategory(getResources().getString(R.string.pref_key_local_tls_port));
    }
  }

  @Override
  public int getPreferencesXmlRes() {
    return R.xml.connectivity_preference;
  }

  @Override
  public int getTitleRes() {
    return R.string.pref_title_connectivity;
  }
}
