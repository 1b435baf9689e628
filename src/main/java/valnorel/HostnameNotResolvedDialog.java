/*
 * Builds a two-button confirmation dialog from string resources and passes the user's choice to a
 * Listener. The positive button reports onSkip and the negative button reports onStay.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class HostnameNotResolvedDialog extends BaseDialogController {

    /**
     * Receives the button outcome, and is called only after the base class has handled the click.
     */
    private final Listener listener;

    public interface Listener {
        void onSkip();
        void onStay();
    }

    public HostnameNotResolvedDialog(Context context, Listener listener) {
        this.listener = listener;
        FRAGMENT_TAG = "HostnameNotResolvedController";

        DialogParams params = getDialogParams();
        params.setMessage(String.valueOf(context.getText(R.string.detection_fragment_skip_message)))
                .setPositiveButton(String.valueOf(context.getText(R.string.detection_fragment_skip_dialog_yes)))
                .setNegativeButton(String.valueOf(context.getText(R.string.detection_fragment_skip_dialog_no)));
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        // The base handler runs first, then the listener is told to skip.
        super.onPositiveClick(contentView, dialog);
        listener.onSkip();
    }

    @Override
    public void onNegativeClick(View contentView, Dialog dialog) {
        super.onNegativeClick(contentView, dialog);
        listener.onStay();
    }
}
