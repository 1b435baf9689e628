/*
 * Asks whether to discard unsaved changes and, on the discard button, finishes the owning
 * activity; cancel leaves it open.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class DiscardChangesDialogController extends BaseDialogController {

    public DiscardChangesDialogController(String messageText, Context context) {
        getDialogParams()
                .setMessage(messageText)
                .setTitle(context.getString(R.string.discdar_changes_title))
                .setNegativeLabel(context.getString(R.string.button_cancel))
                .setPositiveLabel(context.getString(R.string.discard));
    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        super.onPositiveClick(view, dialog);
        // Finishing the owner closes the editing screen without saving; the dialog must have an
        // owner activity.
        dialog.getOwnerActivity().finish();
    }
}
