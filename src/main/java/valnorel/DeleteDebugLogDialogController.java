/*
 * Confirms and then deletes the debug log files, keeping the diagnostic preferences in step. It
 * finds the preference fragment by tag in the owner activity and reads the enable debug log
 * setting, calling disableDtx if that setting was on. It then deletes the files in the external
 * log folder, unchecks the setting and marks the delete preference's summary as having no file.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.we.kall.R;

import java.io.File;

public class DeleteDebugLogDialogController extends BaseDialogController {

    public DeleteDebugLogDialogController(Context context) {
        getDialogParams()
                .setMessage(context.getString(R.string.delete_debug_log_msg))
                .setNegativeLabel(context.getString(R.string.button_cancel));
        FRAGMENT_TAG = "DiagnosticPreferenceFragmentController";
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // The owner must be an AppCompatActivity that holds a fragment tagged
        // "DiagnosticPreferenceFragment"; the casts and lookups depend on both.
        AppCompatActivity activity = (AppCompatActivity) dialog.getOwnerActivity();
        PreferenceFragmentCompat diagnosticPreferenceFragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("DiagnosticPreferenceFragment");
        CheckBoxPreference debugLogEnabledPreference = (CheckBoxPreference) diagnosticPreferenceFragment.findPreference(diagnosticPreferenceFragment.getString(R.string.pref_key_enable_debug_log));

        try {
            // Read before setChecked(false) below, so it reflects the setting as it was before
            // this delete.
            boolean debugLog = debugLogEnabledPreference.getSharedPreferences()
                    .getBoolean(diagnosticPreferenceFragment.getString(R.string.pref_key_enable_debug_log), false);
            if (debugLog) {
                VoipContext.getInstance().disableDtx();
            }
        } catch (AccountException3 e) {
            PhoneUtils.logException("DiagnosticPreferenceFragmentController", e);
        }
        File folder = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
        // Deletes only the entries directly in the folder; File.delete fails on a non-empty
        // subdirectory, and a failure is ignored.
        if (folder.isDirectory()) {
            String[] fileList = folder.list();
            for (int i = 0; i < fileList.length; i++) {
                File file = new File(folder, fileList[i]);
                file.delete();
            }
        }
        Preference pref = diagnosticPreferenceFragment.findPreference(
                diagnosticPreferenceFragment.getString(R.string.pref_key_delete_debug_log));
        // Unchecked after the files are gone, so logging is left off once its output has been
        // removed.
        debugLogEnabledPreference.setChecked(false);
        pref.setSummary(diagnosticPreferenceFragment.getString(R.string.delete_debug_log_file_not_existing_summary));

    }

}
