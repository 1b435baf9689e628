/*
 * Warns that the hostname is empty and, on the positive button, calls back so the caller can
 * continue with the empty hostname.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class HostnameEmptyDialogController extends BaseDialogController {

    public interface OnEmptyHostnameConfirmed {
        void onEmptyHostnameConfirmed();
    }

    private OnEmptyHostnameConfirmed callback;

    public HostnameEmptyDialogController(Context context, OnEmptyHostnameConfirmed callback) {
        this.callback = callback;
        FRAGMENT_TAG = "HostnameEmptyDialogFragment";
        // Only a message and a positive label are set here.
        getDialogParams().setMessage(String.valueOf(context.getText(R.string.hostname_empty_dialog_message)))
        .setPositiveLabel(String.valueOf(context.getText(R.string.hostname_empty_dialog_positive_button)));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // The callback is only called on the positive button.
        callback.onEmptyHostnameConfirmed();
    }

}
