package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

/**
 * Tells that the provider's configuration request timed out and offers to request it again.
 */
public class TimeoutDialog extends BaseDialogController {

    public interface Listener {
        void onGetConfigurationRequested();

        void hideTimeoutDialog();
    }

    private Listener listener;

    public TimeoutDialog(Context context, Listener listener) {
        this.listener = listener;
        FRAGMENT_TAG = "TimeoutDialogFragment";
        getDialogParams()
                .setMessage(context.getString(R.string.request_timeout_dialog_msg))
                .setPositiveLabel(context.getString(R.string.request_timeout_dialog_positive_button))
                .setNegativeLabel(context.getString(R.string.request_timeout_dialog_negative_button));
    }

    /**
     * The listener closes the dialog and starts the request again.
     */
    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        listener.hideTimeoutDialog();
        listener.onGetConfigurationRequested();
    }
}
