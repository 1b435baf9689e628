/*
 * Invites the user to help translate the app. On yes it opens the translation site in a browser
 * from the owner activity; no is left to the base class.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.we.kall.R;

public class TranslateDialog extends BaseDialogController {

    public TranslateDialog(Context context) {
        DialogParams params = getDialogParams();
        params.setTitle(context.getString(R.string.config_label_translate))
                .setMessage(context.getString(R.string.translation_dialog_text))
                .setNegativeButton(context.getString(R.string.translation_dialog_no))
                .setPositiveButton(context.getString(R.string.translation_dialog_yes));
    }

    @Override
    public void onPositiveClick(View contentView, Dialog dialog) {
        super.onPositiveClick(contentView, dialog);
        Activity activity = dialog.getOwnerActivity();
        // Uses the dialog's owner activity, so an owner must be set on the dialog before this
        // click.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.softphone.example")));
    }
}
