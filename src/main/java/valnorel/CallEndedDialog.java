package valnorel;

import android.content.Context;

import com.we.kall.R;

/**
 * Shown while a call is being transferred; once the transfer completes the call ends. It is
 * dismissed by its tag when the transfer fails.
 */
public class CallEndedDialog extends BaseDialogController {

    public CallEndedDialog(Call2 call, Context context) {
        FRAGMENT_TAG = "CallTransferRequestDialogFragment";
        CallTransfer transfer = call.getConferenceCall();
        String target = transfer != null && transfer.getDisplayName() != null ? transfer.getDisplayName() : "";
        getDialogParams().setMessage(context.getString(R.string.transferring_label, target));
    }
}
