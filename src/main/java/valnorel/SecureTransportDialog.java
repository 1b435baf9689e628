package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

/**
 * Explains that SRTP needs the TLS transport and offers to switch to it. The callback closes the
 * dialog in both cases.
 */
public class SecureTransportDialog extends BaseDialogController {

    public interface Callback2 {
        void onTlsConfirmed(Dialog dialog);

        void onTlsCancelled(Dialog dialog);
    }

    private Callback2 callback;

    public SecureTransportDialog(Context context, Callback2 callback) {
        this.callback = callback;
        FRAGMENT_TAG = "SecureTransportDialogFragment";
        getDialogParams()
                .setMessage(context.getString(R.string.srtp_dialog_msg))
                .setPositiveLabel(context.getString(R.string.srtp_dialog_positive_button_msg))
                .setNegativeLabel(context.getString(R.string.srtp_dialog_negative_button_msg));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        callback.onTlsConfirmed(dialog);
    }

    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        callback.onTlsCancelled(dialog);
    }
}
