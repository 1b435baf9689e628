/*
 * Asks, on exit, whether to keep push notifications. Yes leaves push on and stores false under
 * "key_exit_no_calls_with_push". No adds push stop headers for all accounts and stores true. Both
 * answers then let SettingsNavigator.exitIfConfirmed end the app for the owner activity.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class KeepPushDialogController extends BaseDialogController implements GenericDialog.Listener{


    public KeepPushDialogController(Context context) {
        // Cancelable, so dismissing without an answer neither exits nor changes the stored
        // setting.
        setCancelable(true);
        getDialogParams()
                .setMessage(context.getString(R.string.keep_push_message))
                .setNegativeLabel(context.getString(R.string.plain_no))
                .setPositiveLabel(context.getString(R.string.yes));
        FRAGMENT_TAG = "KeepPushDialogFragment";
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // Exit runs before the preference write; apply() saves in the background.
        SettingsNavigator.exitIfConfirmed(dialog.getOwnerActivity());
        ValnorelApp.getInstance().getPreferences().edit().putBoolean("key_exit_no_calls_with_push", false).apply();
    }

    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        super.onNegativeClick(view, dialog);
        // Push stop headers are added for every account before the exit starts.
        ValnorelApp.getInstance().getPushManager().addXPushStopForAll();
        SettingsNavigator.exitIfConfirmed(dialog.getOwnerActivity());
        ValnorelApp.getInstance().getPreferences().edit().putBoolean("key_exit_no_calls_with_push", true).apply();
    }
}
