package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.we.kall.R;

/**
 * Asks for Do Not Disturb access, so calls can ring while Do Not Disturb is on, and opens the
 * system screen that grants it.
 */
public class NotificationPolicyDialog extends BaseDialogController {

    public NotificationPolicyDialog(Context context) {
        FRAGMENT_TAG = "NotificationPolicyDialogFragment";
        getDialogParams()
                .setTitle(context.getString(R.string.dnd_access_dialog_title))
                .setMessage(context.getString(R.string.dnd_access_dialog_text, context.getString(R.string.app_name)))
                .setPositiveLabel(context.getString(R.string.ok))
                .setNegativeLabel(context.getString(R.string.button_cancel));
    }

    /**
     * Some devices (for example low-RAM ones) have no access screen; there the dialog would lead
     * nowhere.
     */
    public static boolean shouldShow(Context context) {
        return createSettingsIntent().resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        DeviceUtils.startActivityOrShowError(dialog.getContext(), createSettingsIntent());
    }

    private static Intent createSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    }
}
