/*
 * Tells the user there is no internet connection, with a single positive button that only closes
 * the dialog through the base handling.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.we.kall.R;

public class NoInternetConnectionDialogController extends BaseDialogController {

    public NoInternetConnectionDialogController(Context context) {
        FRAGMENT_TAG = "NoInternetConnectionDialogFragment";
        getDialogParams()
                .setMessage(String.valueOf(context.getText(R.string.no_internet_connection_dialog_msg)))
                .setPositiveLabel(String.valueOf(context.getText(R.string.no_internet_connection_dialog_positive_button)));

    }

    @Override
    public void onPositiveClick(View view, Dialog dialog) {
        // Adds nothing to the base handling; no retry or settings screen is opened.
        super.onPositiveClick(view, dialog);
    }


}
