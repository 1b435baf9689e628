package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

/**
 * Asks whether to log in without a password when the password is left empty. The listener learns
 * the answer under this dialog's tag.
 */
public class EmptyPasswordDialog extends BaseDialogController {

    private FieldFocusListener listener;

    public EmptyPasswordDialog(Context context, FieldFocusListener listener) {
        this.listener = listener;
        FRAGMENT_TAG = "AuthenticationWithoutPasswordDialogFragment";
        getDialogParams()
                .setMessage(context.getString(R.string.authentication_without_password_dialog_text))
                .setPositiveLabel(context.getString(R.string.yes))
                .setNegativeLabel(context.getString(R.string.plain_no));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        listener.onDialogConfirmed(FRAGMENT_TAG);
    }

    /**
     * No sends the user back to the password field.
     */
    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        super.onNegativeClick(view, dialog);
        listener.onDialogDismissed(FRAGMENT_TAG);
    }
}
