/*
 * Calls settings screen. The auto-answer checkbox enables or disables its three dependent
 * settings, and the answer-after delay is limited to 1 to 120. The auto-answer and
 * record-all-calls boxes can only turn on while microphone or storage permission is held. Their
 * change listeners veto a change while permission is missing and start a request with code 9 or
 * 10. onRequestPermissionsResult then checks the matching box if the first result is a grant. The
 * preference fields are looked up in onViewCreated, so they are null before it runs.
 */
package valnorel;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class CallsPreferenceFragment extends PreferenceFragmentBase {
    private CheckBoxPreference autoAnswerPref;
    private CheckBoxPreference recordAllCallsPref;
    private EditTextPreference answerAfterPref;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the stored auto-answer flag so the dependents start in the right state before any
        // change arrives.
        setAutoAnswerDependentsEnabled(AutoAnswerSettings.isAutoAnswerEnabled());

        recordAllCallsPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_record_all_calls));
        autoAnswerPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_auto_answer_incoming_calls));

        answerAfterPref = (EditTextPreference) findPreference(getString(R.string.pref_key_answer_after));

        setupChangeListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CheckBoxPreferenceWrapper) autoAnswerPref).rebindView();
    }

    @Override
    protected void onPreferenceKeyChanged(SharedPreferences preferences, String key) {
        // An auto-answer change re-toggles the dependents. An answer-after change rewrites the
        // summary: a stored "30" becomes "30 " followed by the summary string, and "0" is used if
        // the key is absent.
        if (key.equals(getString(R.string.pref_key_auto_answer_incoming_calls))) {
            setAutoAnswerDependentsEnabled(AutoAnswerSettings.isAutoAnswerEnabled());
        } else if (key.equals(getString(R.string.pref_key_answer_after))) {
            String value = preferences.getString(getString(R.string.pref_key_answer_after), "0");
            Preference answerAfterPref = findPreference(key);
            answerAfterPref.setSummary(value + " " + getString(R.string.pref_answer_after_summary));
        }
    }

    @Override
    public int getPreferencesXmlRes() {
        return R.xml.calls_preferences;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_title_calls;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // An interrupted request delivers empty result arrays
        if (requestCode == 10 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordAllCallsPref.setChecked(true);

        }

        // Code 9 comes from onAutoAnswerChanged; the box is checked here because the listener
        // rejected the original change.
        if (requestCode == 9 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            autoAnswerPref.setChecked(true);
        }
    }

    private void setupAnswerAfterListener() {
        answerAfterPref.setOnPreferenceChangeListener((preference, newValue) ->
                validateAnswerAfter(preference, newValue));
    }

    /**
     * Returning false cancels the new value, so the stored delay stays as it was and only a toast
     * is shown.
     */
    private boolean validateAnswerAfter(Preference preference, Object newValue) {
        if (isInAnswerRange(newValue)) {
            return true;
        } else {
            showOutOfRangeToast();
            return false;
        }
    }

    /**
     * Accepts whole numbers from 1 to 120 inclusive: "45" passes, while "0", "121", "abc" and
     * empty fail. A parse error counts as out of range rather than propagating.
     */
    private boolean isInAnswerRange(Object newValue) {
        if (TextUtils.isEmpty((String) newValue)) {
            return false;
        }

        try {
            int value = Integer.valueOf((String) newValue);
            return 1 <= value && value <= 120;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showOutOfRangeToast() {
        Toast.makeText(getActivity(), getString(R.string.auto_accept_not_in_range), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of these keys must exist in calls_preferences, because the findPreference results are
     * used directly.
     */
    private void setAutoAnswerDependentsEnabled(boolean enabled) {
        Preference instantAutoAnswer = findPreference(getString(R.string.pref_key_instant_auto_answer));
        instantAutoAnswer.setEnabled(enabled);
        Preference answerAfter = findPreference(getString(R.string.pref_key_answer_after));
        answerAfter.setEnabled(enabled);
        Preference keepSettings = findPreference(getString(R.string.pref_key_keep_settings_after_restart));
        keepSettings.setEnabled(enabled);
    }

    private void setupChangeListeners() {
        setupAnswerAfterListener();
        autoAnswerPref.setOnPreferenceChangeListener((preference, newValue) ->
                onAutoAnswerChanged(preference, newValue));

        recordAllCallsPref.setOnPreferenceChangeListener((preference, newValue) ->
                onRecordAllCallsChanged(preference, newValue));
    }

    /**
     * When FeatureGates.isGate1713Enabled() returns false, every change is rejected. The listener
     * fires for both checking and unchecking, so without microphone permission the box can't
     * change either way. With the permission, the change is allowed.
     */
    private boolean onAutoAnswerChanged(Preference preference, Object newValue) {
        if (!FeatureGates.isGate1713Enabled()) {
            return false;
        }

        PermissionHelper helper = PermissionHelperFactory.microphoneHelper();
        if (!helper.arePermissionsGranted(getActivity())) {
            if (helper.shouldShowRationale(getActivity())) {
                helper.requestPermission(getActivity());
            } else {
                requestPermissions(helper.getPermissions(), 9);
                helper.markRequested();
            }
            return false;
        }
        return true;
    }

    /**
     * Same flow as onAutoAnswerChanged, but with storage permission, code 10 and no feature gate.
     */
    private boolean onRecordAllCallsChanged(Preference preference, Object newValue) {
        PermissionHelper helper = PermissionHelperFactory.storageHelper();
        if (!helper.arePermissionsGranted(getActivity())) {
            if (helper.shouldShowRationale(getActivity())) {
                helper.requestPermission(getActivity());
            } else {
                requestPermissions(helper.getPermissions(), 10);
                helper.markRequested();
            }
            return false;
        }
        return true;
    }
}
