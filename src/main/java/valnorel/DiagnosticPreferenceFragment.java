/*
 * Builds the diagnostics settings screen and wires each preference to a handler that drives debug
 * logging, log upload, audio tuning values and simulated crashes. onCreate looks up each
 * preference by its string-resource key and attaches listeners, and the handlers then call into
 * the VoipContext, AppServices and ValnorelApp singletons. The enable, delete and send log actions
 * first pass a storage-permission check through permissionHelper. A failed check can start a
 * request with code 2, which onRequestPermissionsResult handles. Sending the debug log runs as a
 * chain of dialogs: confirm sending, launch a multi-file mail intent, then offer to delete the log
 * file.
 */
package valnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class DiagnosticPreferenceFragment extends PreferenceFragmentBase
{
    /**
     * Both singletons are captured once when the fragment instance is created and reused by the
     * handlers below.
     */
    private ValnorelApp app = ValnorelApp.getInstance();
    private VoipContext voipContext = VoipContext.getInstance();
    private CheckBoxPreference enableDebugLogPref;
    private Preference deleteDebugLogPref;
    private Preference latencyCheckPref;
    private Preference sendDebugLogPref;
    private Preference verboseLoggingPref;
    /**
     * Supplies the storage permission set, the rationale check and the requested marker used by
     * the enable, delete and send log actions.
     */
    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The casts assume the XML declares this key as a CheckBoxPreference and the audio preset
        // key below as a ListPreference; any other type throws ClassCastException here.
        enableDebugLogPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_enable_debug_log));
        enableDebugLogPref.setOnPreferenceChangeListener(new EnableDebugLogChangeListener());
        deleteDebugLogPref = findPreference(getString(R.string.pref_key_delete_debug_log));
        deleteDebugLogPref.setOnPreferenceClickListener(new DeleteLogClickListener());
        Preference logSizeLimitPref = findPreference(getString(R.string.pref_key_limit_debug_log_file_length));
        logSizeLimitPref.setOnPreferenceChangeListener(new LogSizeLimitChangeListener());
        Preference diagnosticsChangeListener = findPreference(getString(R.string.pref_key_show_diagnostics));
        diagnosticsChangeListener.setOnPreferenceChangeListener(new DiagnosticsChangeListener());
        // Must come after deleteDebugLogPref is assigned, since it writes that preference's
        // summary; the folder size shown is computed only here, when the screen is created.
        updateDeleteSummary();
        sendDebugLogPref = findPreference(getString(R.string.pref_key_sent_debug_log));
        sendDebugLogPref.setOnPreferenceClickListener(new SendLogClickListener());
        latencyCheckPref = findPreference(getString(R.string.pref_key_latency_check));
        latencyCheckPref.setOnPreferenceClickListener(DiagnosticPreferenceFragment::onLatencyCheckClick);
        verboseLoggingPref = findPreference(getString(R.string.pref_key_start_verbose_logging));
        
        // When debug mode is already on, the verbose button is disabled and gets no click
        // listener; otherwise a click turns debug mode on and disables the button until a logcat
        // send finishes.
        if (ValnorelApp.isDebugMode())
            verboseLoggingPref.setEnabled(false);
        else
            verboseLoggingPref.setOnPreferenceClickListener(this::onVerboseLogClick);
        
        findPreference(getString(R.string.pref_key_send_logcat)).setOnPreferenceClickListener(this::onSendLogcatClick);
        ListPreference audioSourcePresetPref = (ListPreference) findPreference(getString(R.string.pref_key_set_audio_source_preset));
        // Entry values are replaced with the strings 1 to 4 from getAudioSourcePresetEntries; the
        // chosen string is parsed back to an int in onAudioSourcePresetChanged.
        audioSourcePresetPref.setEntryValues(getAudioSourcePresetEntries());
        audioSourcePresetPref.setOnPreferenceChangeListener(DiagnosticPreferenceFragment::onAudioSourcePresetChanged);
        findPreference(getString(R.string.pref_key_set_sampling_rate)).setOnPreferenceChangeListener(DiagnosticPreferenceFragment::onSamplingRateChanged);
        findPreference(getString(R.string.pref_key_java_driver_audio_record_source)).setOnPreferenceChangeListener(DiagnosticPreferenceFragment::onAudioRecordSourceChanged);
        findPreference(getString(R.string.pref_key_enable_logcat_logger)).setOnPreferenceChangeListener(DiagnosticPreferenceFragment::onLogcatLoggerChanged);
        // One listener class serves all three crash preferences, told apart by the
        // SimulatedCrashType passed in.
        findPreference(getString(R.string.pref_key_java_crash)).setOnPreferenceClickListener(new SimulatedCrashClickListener(SimulatedCrashType.JAVA));
        findPreference(getString(R.string.pref_key_native_crash)).setOnPreferenceClickListener(new SimulatedCrashClickListener(SimulatedCrashType.NATIVE));
        findPreference(getString(R.string.pref_key_simulate_anr)).setOnPreferenceClickListener(new SimulatedCrashClickListener(SimulatedCrashType.ANR));
        // Set last in onCreate; the listeners that read it run only on user interaction, after
        // onCreate has returned.
        permissionHelper = PermissionHelperFactory.storageHelper();
    }

    /**
     * Returning false leaves the preference's default click handling in place; the button stays
     * disabled until finishLogSend re-enables it.
     */
    private boolean onVerboseLogClick(final Preference preference)
    {
        ValnorelApp.enableDebugMode();
        verboseLoggingPref.setEnabled(false);
        ToastUtils.showToastRes(R.string.diagnostics_reference_fragment_verbose_logging_started);
        return false;
    }

    
    /**
     * Builds a logcat report from the activity, stores it, reloads settings and starts the sender.
     * Success and failure both end in finishLogSend, so debug mode is switched off and the verbose
     * button re-enabled whichever way the send ends.
     */
    private boolean onSendLogcatClick(final Preference preference)
    {
        try
        {
            JSONObject logcatData = new LogReportCollector().buildReport(getActivity());
            LogReport report = new LogReport(getActivity(), logcatData);
            report.store();
            AppServices.getInstance().reloadSettings();
            ReportSender reportSender = new ReportSender(report);
            reportSender.setListener(new ReportSender.ReportSenderListener()
            {
                @Override public void onReportSent(String message)
                {
                    onLogcatSendSuccess();
                }

                @Override public void onReportFailed(String message)
                {
                    onLogcatSendFailed();
                }
            });
            reportSender.start();
        }
        catch (ReportException e)
        {
            // A ReportException while building or storing takes the same failure path as a failed
            // send, so the UI is reset even when nothing was sent.
            onLogcatSendFailed();
        }
        return false;
    }

    
    /**
     * Parses the selected entry, for example "3" becomes 3, and passes it to setKeepAliveInterval;
     * an AccountException is only logged, and returning true still lets the new value be saved.
     */
    private static boolean onAudioSourcePresetChanged(final Preference preference, final Object newValue)
    {
        String audioSourcePresetValue = (String) newValue;
        try
        {
            VoipContext.getInstance().setKeepAliveInterval(Integer.parseInt(audioSourcePresetValue));
        }
        catch (AccountException e)
        {
            DebugLog.log("DiagnosticPreferenceFragment", e.getMessage());
        }
        return true;
    }

    
    /**
     * The parsed value goes into the middle argument of setCallQuality with zeros on either side;
     * errors are logged and the value is stored anyway.
     */
    private static boolean onSamplingRateChanged(final Preference preference, final Object newValue)
    {
        String samplingRateValue = (String) newValue;
        try
        {
            VoipContext.getInstance().setCallQuality(0, Integer.parseInt(samplingRateValue), 0);
        }
        catch (AccountException e)
        {
            DebugLog.log("DiagnosticPreferenceFragment", e.getMessage());
        }
        return true;
    }

    
    /**
     * Parses the selected value and passes it to setAudioThreadPriority; nothing is caught here,
     * so the list values must be integer strings.
     */
    private static boolean onAudioRecordSourceChanged(final Preference preference, final Object newValue)
    {
        String audioRecordSourceValue = (String) newValue;
        VoipContext.getInstance().setAudioThreadPriority(Integer.parseInt(audioRecordSourceValue));
        return true;
    }

    
    /**
     * Forwards the checkbox state to AppServices.setAudioEnabled; the cast requires a boolean
     * preference under this key.
     */
    private static boolean onLogcatLoggerChanged(final Preference preference, final Object newValue)
    {
        Boolean enabled = (Boolean) newValue;
        AppServices.getInstance().setAudioEnabled(enabled);
        return true;
    }

    
    /**
     * Reacts only to request code 2, the code requestStoragePermission uses, and looks only at the
     * first permission and its result: if granted, that permission's name is broadcast through
     * BroadcastHelper.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        if (permissions.length > 0)
            if (requestCode == 2)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    BroadcastHelper.broadcast(getActivity(), permissions[0]);
    }

    
    /**
     * Adds up file lengths recursively through every subdirectory and returns the byte total as a
     * double, which formatSize then divides into megabytes.
     */
    public double directorySize(final File directory)
    {
        double size = 0;
        File[] files = directory.listFiles();
        for (File file : files)
        {
            if (file.isFile())
                size += (double) file.length();
            else size += directorySize(file);
        }
        return size;
    }

    private CharSequence[] getAudioSourcePresetEntries()
    {
        return new String[]{String.valueOf(1),
                String.valueOf(2),
                String.valueOf(3),
                String.valueOf(4)};
    }

    private void onLogcatSendSuccess()
    {
        showMessage(R.string.diagnostics_reference_fragment_logcat_send_success);
        finishLogSend();
    }
    

    /**
     * Shared end of both send outcomes; the null check covers a fragment that has been detached
     * before the report sender calls back.
     */
    private void finishLogSend()
    {
        ValnorelApp.disableDebugMode();
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(this::enableVerboseLogging);
    }

    private void enableVerboseLogging()
    {
        verboseLoggingPref.setEnabled(true);
    }

    /**
     * Posts the toast to the UI thread so it can be called from the report sender's callbacks;
     * without an attached activity the message is dropped.
     */
    private void showMessage(final int resId)
    {
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(() -> DiagnosticPreferenceFragment.showToastOnUi(activity, resId));
    }

    private static void showToastOnUi(final Activity activity, final int resId)
    {
        ToastUtils.showToast(activity, resId);
    }

    private void onLogcatSendFailed()
    {
        showMessage(R.string.diagnostics_reference_fragment_logcat_send_failed);
        finishLogSend();
    }

    /**
     * Inspects the external log path plus "log/": a folder that exists and lists at least one
     * entry gets its total size in the summary, while a missing or empty folder gets the
     * not-existing text.
     */
    private void updateDeleteSummary()
    {
        File logFile = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
        if (logFile.exists())
            if (logFile.list() != null && logFile.list().length != 0)
            {
                String formattedSize = formatSize(logFile);
                deleteDebugLogPref.setSummary(getString(R.string.delete_debug_log_summary, formattedSize));
            }
            else deleteDebugLogPref.setSummary(getString(R.string.delete_debug_log_file_not_existing_summary));
        else deleteDebugLogPref.setSummary(getString(R.string.delete_debug_log_file_not_existing_summary));
    }

    /**
     * Converts bytes to megabytes and formats with at most two decimals: 1,572,864 bytes gives 1.5
     * and 0 bytes gives 0, followed by the megabyte label.
     */
    private String formatSize(final File directory)
    {
        double size = directorySize(directory);
        double sizeInMegabytes = size / (1024 * 1024);
        DecimalFormat formatter = new DecimalFormat("##.##");
        return formatter.format(sizeInMegabytes) + getString(R.string.network_statistics_megabyte);
    }

    /**
     * Not cancelable, so the dialog closes only through its send or cancel button.
     */
    private void showSendLogDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getString(R.string.send_debug_log_mail_msg));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.send_mail), this::onSendLogConfirmed);
        alert.setNegativeButton(getString(R.string.button_cancel), DiagnosticPreferenceFragment::onSendLogCancelled);
        Dialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * When debug logging is enabled, calls disableDtx, the same call the enable-log switch makes
     * when unchecked, because setChecked below does not fire that switch's change listener. Then
     * it mails the logs, dismisses this dialog and opens the clear-log dialog.
     */
    private void onSendLogConfirmed(final DialogInterface dialogInterface, final int which)
    {
        try
        {
            if (DebugSettings.isDebugLogEnabled())
                voipContext.disableDtx();
        }
        catch (final AccountException e)
        {
            PhoneUtils.logException("DiagnosticPreferenceFragment", e);
        }
        enableDebugLogPref.setChecked(false);
        sendDebugLogMail();
        dialogInterface.dismiss();
        showClearLogDialog();
    }

    private static void onSendLogCancelled(final DialogInterface dialogInterface, final int which)
    {
        dialogInterface.dismiss();
    }

    /**
     * Attaches the regular files in the log folder, addresses the mail to config store entry 1311
     * and builds a multi-line subject with the app version, codec list and device details.
     */
    private void sendDebugLogMail()
    {
        File file = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
        ArrayList<Uri> files = collectLogUris(file);
        ConfigStore2 configStore2 = ConfigProvider.getConfigStore();
        String debugLogEmail = configStore2.getString(1311);
        final Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{debugLogEmail});
        String subject = "Voxlane for Android debug log\n";
        subject += getString(R.string.about_title, getString(R.string.application_name), app.versionName);
        // The device details are passed as part of the library revision argument
        subject += "\n" + getString(R.string.about_label_library_revision, voipContext.getCodecList()
                + "\n" + getString(R.string.about_label_manufacturer, Build.MANUFACTURER)
                + "\n" + getString(R.string.about_label_brand, Build.BRAND)
                + "\n" + getString(R.string.about_label_model, Build.MODEL)
                + "\n" + getString(R.string.sent_mail_android_version, Build.VERSION.RELEASE));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read-URI grant lets the receiving mail app open the FileProvider content URIs placed
        // in EXTRA_STREAM.
        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        DeviceUtils.startActivityOrToast(getActivity(), sendIntent, R.string.no_activity_to_handle_msg);
    }

    /**
     * Only direct children that are not directories are included, so unlike directorySize it does
     * not recurse. getUriForFile needs the authority to match a FileProvider declared for the app
     * and each file to lie under one of its configured paths, or it throws
     * IllegalArgumentException.
     */
    private ArrayList<Uri> collectLogUris(final File file)
    {
        ArrayList<Uri> files = new ArrayList<>();
        File[] listFiles = file.listFiles();
        for (File child : listFiles)
            if (!child.isDirectory())
            {
                Uri uri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                        "com.we.kall.provider.file",
                        child);
                files.add(uri);
            }
        return files;
    }

    private void showClearLogDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(getString(R.string.clear_devug_log_msg));
        alert.setPositiveButton(getString(R.string.yes), DiagnosticPreferenceFragment::onClearLogConfirmed);
        alert.setNegativeButton(getString(R.string.plain_no), DiagnosticPreferenceFragment::onClearLogCancelled);
        Dialog dialog = alert.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Deletes only the single file named by DebugLogFiles.getLogFileName, not the whole log
     * folder, and ignores the boolean result of delete.
     */
    private static void onClearLogConfirmed(final DialogInterface dialog, final int which)
    {
        new File(DebugLogFiles.getLogFileName()).delete();
        dialog.dismiss();
    }


    private static void onClearLogCancelled(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }

    
    /**
     * When the helper says a rationale should be shown, the request is handed to the helper;
     * otherwise the fragment asks directly with code 2 and records that the permission was
     * requested.
     */
    private void requestStoragePermission()
    {
        if (permissionHelper.shouldShowRationale(getActivity()))
            permissionHelper.requestPermission(getActivity());
        else
        {
            requestPermissionsFor(permissionHelper.getPermissions(), 2);
            permissionHelper.markRequested();
        }
    }

    private void requestPermissionsFor(final String[] permissions, final int requestCode)
    {
        requestPermissions(permissions, requestCode);
    }

    @Override
    protected void onPreferenceKeyChanged(final SharedPreferences sharedPreferences, final String key)
    {
    }

    @Override
    public int getPreferencesXmlRes()
    {
        return R.xml.diagnostic_preference;
    }

    @Override
    public int getTitleRes()
    {
        return R.string.config_label_diagnostic;
    }

    /**
     * Reads the stored preset as a string and parses it, falling back to "3" when nothing is
     * stored; the stored value must be an integer string.
     */
    public static int getAudioSourcePreset()
    {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).getString(ValnorelApp.getContext().getString(R.string.pref_key_set_audio_source_preset), String.valueOf(3)));
    }

    /**
     * Same pattern for the audio-mode key, also defaulting to 3.
     */
    public static int getAudioMode()
    {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getContext()).getString(ValnorelApp.getContext().getString(R.string.pref_key_set_audio_mode), String.valueOf(3)));
    }

    /**
     * Does nothing and returns false, so the preference's default click handling still applies.
     */
    private static boolean onLatencyCheckClick(final Preference preference)
    {
        return false;
    }

    public enum SimulatedCrashType
    {
        JAVA,
        NATIVE,
        ANR
    }

    /**
     * Returning false when storage permission is missing rejects the toggle, so the checkbox keeps
     * its old state while the permission request runs. With permission, the log folder is created
     * if absent, then checking starts the resip log and unchecking calls disableDtx; an
     * AccountException is logged but the new state is still accepted.
     */
    class EnableDebugLogChangeListener implements Preference.OnPreferenceChangeListener
    {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object data)
        {
            if (!permissionHelper.arePermissionsGranted(preference.getContext()))
            {
                requestStoragePermission();
                return false;
            }
            
            File file = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
            if (!file.exists()) file.mkdirs();
            try
            {
                if ((Boolean) data)
                    voipContext.startResipLog();
                else voipContext.disableDtx();
            }
            catch (final AccountException e)
            {
                PhoneUtils.logException("DiagnosticPreferenceFragment", e);
            }
            return true;
        }
    }

    /**
     * Turning the option on starts log polling only if the cached debug flag is set and a log file
     * exists; turning it off always stops polling. The new value is always accepted.
     */
    class LogSizeLimitChangeListener implements Preference.OnPreferenceChangeListener
    {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object data)
        {
            if ((Boolean) data)
            {
                if (DebugSettings.isDebugFlagCached())
                    if (DebugLogFiles.hasLogFile())
                        voipContext.startLogPolling(DebugLogFiles.getLogFileName());
            }
            else voipContext.stopLogPolling();
            return true;
        }
    }

    /**
     * After the permission check, shows the delete dialog through the hosting AppCompatActivity's
     * support fragment manager.
     */
    class DeleteLogClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(final Preference preference)
        {
            if (!permissionHelper.arePermissionsGranted(preference.getContext()))
            {
                requestStoragePermission();
                return false;
            }
            new DeleteDebugLogDialogController(getActivity()).show2(DeviceUtils.getAppCompatActivity(getActivity()).getSupportFragmentManager());
            return false;
        }
    }

    /**
     * Runs DebugLogCleaner.clean before checking the folder, so the emptiness test sees the folder
     * after cleaning; the send dialog opens only if the log folder exists and still holds at least
     * one entry.
     */
    class SendLogClickListener implements Preference.OnPreferenceClickListener
    {
        @Override
        public boolean onPreferenceClick(final Preference preference)
        {
            if (!permissionHelper.arePermissionsGranted(preference.getContext()))
            {
                requestStoragePermission();
                return false;
            }
            DebugLogCleaner.clean();
            File file = new File(ConfigItemsHelper.getExternalLogPath() + "log/");
            if (file.exists())
                if (file.list().length != 0) showSendLogDialog();
                else ToastUtils.showToast(getActivity(), R.string.delete_debug_log_file_not_existing_summary);
            else ToastUtils.showToast(getActivity(), R.string.delete_debug_log_file_not_existing_summary);
            return false;
        }
    }

    /**
     * Switching diagnostics off clears the cached debug flag and calls disableDtx, logging any
     * AccountException; GlobalFlags is set active in both directions.
     */
    class DiagnosticsChangeListener implements Preference.OnPreferenceChangeListener
    {
        @Override
        public boolean onPreferenceChange(final Preference preference, final Object data)
        {
            if (!(Boolean) data)
            {
                DebugSettings.setDebugFlagCached(false);
                try
                {
                    voipContext.disableDtx();
                }
                catch (final AccountException e)
                {
                    DebugLog.log("DiagnosticPreferenceFragment", e.getMessage());
                }
            }
            GlobalFlags.setActive(true);
            return true;
        }
    }

    /**
     * Each click first stores the simulated-crash preference as true, then performs the action for
     * its type.
     */
    class SimulatedCrashClickListener implements Preference.OnPreferenceClickListener
    {
        private final SimulatedCrashType crashType;

        SimulatedCrashClickListener(final SimulatedCrashType crashType)
        {
            this.crashType = crashType;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference)
        {
            setSimulatedCrashFlag();

            switch (crashType)
            {
                case JAVA:
                    triggerJavaCrash();
                    break;
                // The NATIVE type calls VoipContext.resetAuth.
                case NATIVE:
                    resetAuthentication();
                    break;
                case ANR:
                    triggerAnr();
                    break;
                default:
                    break;
            }
            return false;
        }

        private void setSimulatedCrashFlag()
        {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_key_is_simulated_crash), true).apply();
        }

        private void resetAuthentication()
        {
            VoipContext.getInstance().resetAuth();
        }

        /**
         * Calling a method on a null reference throws NullPointerException, which leaves the click
         * handler uncaught.
         */
        private void triggerJavaCrash()
        {
            String empty = null;
            empty.isEmpty();
        }

        /**
         * Loops forever on the thread that dispatched the click, which for preference clicks is
         * the main thread, so the app stops responding.
         */
        private void triggerAnr()
        {
            for (;;)
                ;
        }
    }
}
