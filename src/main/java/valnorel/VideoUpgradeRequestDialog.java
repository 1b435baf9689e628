/*
 * Asks the user to accept or reject a request, and is marked not cancelable. Both choices go to
 * the shared in-call presenter with the dialog's context.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class VideoUpgradeRequestDialog extends BaseDialogController {

    public VideoUpgradeRequestDialog(Context context) {
        DialogParams params = getDialogParams();
        params.setTitle(context.getString(R.string.video_request_dialog_title))
                .setNegativeButton(context.getString(R.string.call_request_dialog_reject))
                .setPositiveButton(context.getString(R.string.call_request_dialog_accept));
        setCancelable(false);
        FRAGMENT_TAG = "VideoUpgradeRequestDialogController";
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        // Accept calls onCallActionFinish and reject calls onToggleHold on the presenter; the
        // dialog itself holds no call state.
        InCallPresenter2.getPresenter().onCallActionFinish(dialog.getContext());
    }

    @Override
    public void onNegativeClick(View contentView, Dialog dialog) {
        super.onNegativeClick(contentView, dialog);
        InCallPresenter2.getPresenter().onToggleHold(dialog.getContext());
    }
}
