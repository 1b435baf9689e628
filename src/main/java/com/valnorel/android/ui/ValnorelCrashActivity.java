/*
 * Shows a crash dialog that offers to mail crash data and then cleans up after it. The presence of
 * the Intent extra "is_native_crash" picks one of two paths. For a native crash, the send button
 * attaches every plain file in the dump directory, mails them, then asks before emptying that
 * directory; cancel empties it at once. Otherwise the debug log file is attached, the serialized
 * exception carried in the Intent is logged, and the activity finishes. sendCrashReport builds one
 * ACTION_SEND_MULTIPLE mail Intent whose subject carries app, library and device details, with
 * files shared as file-provider content URIs.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;

import valnorel.ConfigProvider;
import valnorel.DebugLogFiles;
import valnorel.DeviceUtils;
import valnorel.PhoneUtils;
import valnorel.VoipContext;

public class ValnorelCrashActivity extends Activity {

    /**
     * Supplies versionName for the title line of the mail subject.
     */
    private ValnorelApp valnorelApp = ValnorelApp.getInstance();
    /**
     * Supplies the codec list that fills the library-revision line of the subject.
     */
    private VoipContext buildInfo = VoipContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.valnorel_crash_dialog_laout);

        // Only whether the extra exists matters; its value is never read.
        boolean isNativeCrash = getIntent().hasExtra("is_native_crash");

        TextView message = findViewById(R.id.message);
        message.setText(getString(R.string.send_debug_mail_dialog_msg));

        Button yesButton = findViewById(R.id.saveButton);
        yesButton.setText(getString(R.string.send_mail));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is not finished on this path; it finishes only when the user
                // confirms the clear-logs dialog.
                if (isNativeCrash) {
                    ArrayList<Uri> attachmentList = collectCrashFiles(new File(ValnorelApp.getDumpDir()));
                    sendCrashReport(attachmentList);
                    confirmClearLogs(ValnorelApp.getDumpDir());
                } else {
                    ArrayList<Uri> attachmentList = new ArrayList<Uri>();
                    File debugLog = new File(DebugLogFiles.getLogFileName());
                    // The authority must match a FileProvider declared by the app, and
                    // getUriForFile throws IllegalArgumentException if the file lies outside that
                    // provider's configured paths.
                    attachmentList.add(FileProvider.getUriForFile(ValnorelCrashActivity.this, "com.we.kall.provider.file", debugLog));
                    sendCrashReport(attachmentList);
                    // Needs the Intent to carry an "exception" extra.
                    logCrashException(getIntent());
                    finish();
                }
            }
        });

        Button noButton = findViewById(R.id.cancelButton);
        noButton.setText(getString(R.string.button_cancel));
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNativeCrash) {
                    // Declining on a native crash deletes the dump files without sending them.
                    clearDirectory(ValnorelApp.getDumpDir());
                } else {
                    logCrashException(getIntent());
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each resume; with HIDE_NOT_ALWAYS, a keyboard the user opened explicitly is left
        // showing.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendCrashReport(final ArrayList<Uri> attachmentList) {

        // The recipient address comes from the config store under key 1310.
        final String recipient = ConfigProvider.getConfigStore().getString(1310);

        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("plain/text");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
            recipient
        });
        // Subject lines are joined with '\n'. The manufacturer, brand, model and Android release
        // lines are concatenated into the argument of the library-revision string together with
        // the codec list, so they appear wherever that format string places its argument.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Valnorel for Android crash report" + '\n' + getString(R.string.about_title, getString(R.string.application_name), valnorelApp.versionName)
                + '\n' + getString(R.string.about_label_library_revision, buildInfo.getCodecList() + "\n" + getString(R.string.about_label_manufacturer, android.os.Build.MANUFACTURER) + '\n'
                        + getString(R.string.about_label_brand, android.os.Build.BRAND) + '\n' + getString(R.string.about_label_model, android.os.Build.MODEL) + '\n'
                        + getString(R.string.sent_mail_android_version, android.os.Build.VERSION.RELEASE)));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Steps to reproduce the error:\n");

        // These are content URIs; FLAG_GRANT_READ_URI_PERMISSION on the next line lets the
        // receiving app open them.
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentList);
        // The files are shared through the app's file provider, readable by the mail app.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        DeviceUtils.startActivityOrToast(this, emailIntent, R.string.no_activity_to_handle_msg);

    }

    /**
     * Builds a content URI for each regular file directly under baseDir; subdirectories are
     * skipped, not searched. listFiles returns null when baseDir is not a readable directory, so
     * the dump directory must exist before this is called.
     */
    private ArrayList<Uri> collectCrashFiles(File baseDir) {

        ArrayList<Uri> attachmentList = new ArrayList<Uri>();

        for (File crashFile : baseDir.listFiles()) {
            if (!crashFile.isDirectory()) {
                Uri file = FileProvider.getUriForFile(this, "com.we.kall.provider.file", crashFile);
                attachmentList.add(file);
            }
        }

        return attachmentList;
    }

    /**
     * The dialog cannot be cancelled and has a single button, so the only way out is confirming,
     * which clears the directory and finishes the activity.
     */
    private void confirmClearLogs(final String directoryPath) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.clear_devug_log_msg));
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.yes), (d, w) -> onClearLogConfirmed(directoryPath, d, w));

        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    private void onClearLogConfirmed(String directoryPath, DialogInterface dialog, int which) {
        clearDirectory(directoryPath);
        dialog.dismiss();
        finish();
    }

    /**
     * Deletes each entry directly inside the directory. File.delete fails for a non-empty
     * subdirectory and leaves it in place, and a path that is not a directory is ignored.
     */
    private void clearDirectory(final String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                new File(directoryPath, children[i]).delete();
            }
        }
    }

    private void logCrashException(Intent crashIntent) {
        // The "exception" extra must hold a Serializable whose type is an Exception, or the cast
        // fails.
        Exception exception = (Exception) crashIntent.getExtras().getSerializable("exception");
        String tag = "ValnorelCrashActivity";
        PhoneUtils.logException(tag, exception);
    }

}
