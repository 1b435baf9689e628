package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

/**
 * Asks whether to register anonymously when the username is left empty. The listener learns the
 * answer under this dialog's tag.
 */
public class EmptyUsernameDialog extends BaseDialogController {

    private FieldFocusListener listener;

    public EmptyUsernameDialog(Context context, FieldFocusListener listener) {
        this.listener = listener;
        FRAGMENT_TAG = "AnonymousRegistrationDialogFragment";
        getDialogParams()
                .setMessage(context.getString(R.string.anonymous_registration_dialog_text))
                .setPositiveLabel(context.getString(R.string.yes))
                .setNegativeLabel(context.getString(R.string.plain_no));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        listener.onDialogConfirmed(FRAGMENT_TAG);
    }

    /**
     * No sends the user back to the username field.
     */
    @Override
    public void onNegativeClick(View view, Dialog dialog) {
        super.onNegativeClick(view, dialog);
        listener.onDialogDismissed(FRAGMENT_TAG);
    }
}
