/*
 * Asks the user whether to email the app's debug logs, and is marked not cancelable. On confirm it
 * builds a send-multiple intent that attaches every plain top-level file in the dump directory
 * through the file provider, puts device and app details in the subject, and starts it. It then
 * shows a follow-up dialog about clearing the logs. On cancel it empties the dump directory
 * instead.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.File;
import java.util.ArrayList;

public class SendDebugMailDialog extends BaseDialogController {

    /**
     * Read once per dialog instance; sending and clearing both use this path.
     */
    private String logDirPath = ValnorelApp.getDumpDir();

    public SendDebugMailDialog(Context context) {
        DialogParams params = getDialogParams();
        params.setMessage(context.getString(R.string.send_debug_mail_dialog_msg))
                .setPositiveButton(context.getString(R.string.send_mail))
                .setNegativeButton(context.getString(R.string.button_cancel));
        setCancelable(false);
        FRAGMENT_TAG = "SendDebugMailDialogController";
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        // The owner activity is the context for the mail intent and, cast to AppCompatActivity,
        // the host of the follow-up dialog, so this needs an AppCompatActivity owner.
        sendCrashReport(dialog.getOwnerActivity());
        showSendDialog((AppCompatActivity) dialog.getOwnerActivity());
    }

    @Override
    public void onNegativeClick(View contentView, Dialog dialog) {
        super.onNegativeClick(contentView, dialog);
        StorageCleanupTrigger.clearDirectory(logDirPath);
    }

    private void sendCrashReport(Context context) {
        ValnorelApp app = ValnorelApp.getInstance();
        ArrayList<Uri> uris = collectLogFiles(new File(logDirPath));
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        VoipContext appContext = VoipContext.getInstance();
        // The recipient address comes from the app's config store under a numeric key.
        String mailTo = ConfigProvider.getConfigStore().getString(1310);
        sendIntent.setType("plain/text");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Softphone for Android crash report\n" +
                context.getString(R.string.about_title, context.getString(R.string.application_name), app.versionName) + "\n" +
                context.getString(R.string.about_label_library_revision, appContext.getCodecList() + "\n" +
                        context.getString(R.string.about_label_manufacturer, Build.MANUFACTURER) + "\n" +
                        context.getString(R.string.about_label_brand, Build.BRAND) + "\n" +
                        context.getString(R.string.about_label_model, Build.MODEL) + "\n" +
                        context.getString(R.string.sent_mail_android_version, Build.VERSION.RELEASE)
                ));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Steps to reproduce the error:\n");
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // NEW_TASK lets the mail app start from any context, and GRANT_READ_URI_PERMISSION lets it
        // read the attached content URIs from the file provider.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        DeviceUtils.startActivityOrShowError(context, sendIntent);
    }

    /**
     * Collects only plain files at the top level, as the app's file provider shares them.
     * Subdirectories are skipped, not searched.
     */
    private ArrayList<Uri> collectLogFiles(File logDir) {
        ArrayList<Uri> allUri = new ArrayList<>();
        File[] files = logDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                // The authority string must match the provider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                allUri.add(FileProvider.getUriForFile(ValnorelApp.getInstance(), "com.we.kall.provider.file", file));
            }
        }
        return allUri;
    }

    private void showSendDialog(AppCompatActivity activity) {
        new ClearDebugLogDialogController(activity).show2(activity.getSupportFragmentManager());
    }
}
