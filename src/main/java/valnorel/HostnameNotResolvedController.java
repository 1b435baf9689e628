/*
 * Warns that the hostname could not be resolved and reports the choice: the "use anyway" button
 * calls onHostnameAccepted and the "no" button calls onHostnameRejected.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class HostnameNotResolvedController extends BaseDialogController {

    public interface OnHostnameDecision {
        void onHostnameRejected();
        void onHostnameAccepted();
    }

    /**
     * Final and required: both buttons call it.
     */
    private final OnHostnameDecision callback;

    public HostnameNotResolvedController(Context c, OnHostnameDecision callback) {
        this.callback = callback;
        FRAGMENT_TAG = "HostnameNotResolvedController";
        getDialogParams().setMessage(String.valueOf(c.getText(R.string.hostname_wrong_message)))
                .setPositiveLabel(String.valueOf(c.getText(R.string.hostname_dialog_button_use_anyway)))
                .setNegativeLabel(String.valueOf(c.getText(R.string.hostname_dialog_button_no)));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // Called after the base handling of the positive click.
        callback.onHostnameAccepted();

    }

    @Override
    public void onNegativeClick(View v, Dialog d) {
        super.onNegativeClick(v, d);
        // Called after the base handling of the negative click.
        callback.onHostnameRejected();
    }

}
