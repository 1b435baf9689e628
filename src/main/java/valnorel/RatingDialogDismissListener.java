/*
 * Click listener that dismisses its dialog field, which must be set before any click.
 */
package valnorel;

import android.view.View;

class RatingDialogDismissListener implements View.OnClickListener {

    RatingDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
