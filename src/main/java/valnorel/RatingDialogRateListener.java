/*
 * Click listener that opens this app's store page through a market details URI built from the
 * package name. It shows an error toast when nothing can handle the intent, and dismisses the
 * dialog either way.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.we.kall.R;

class RatingDialogRateListener implements View.OnClickListener {

    RatingDialog dialog;
    Context context;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets context be a non-activity context when starting the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + dialog.app.getPackageName()));

        // Checking resolveActivity first avoids ActivityNotFoundException when no installed app
        // handles market URIs.
        if (intent.resolveActivity(dialog.app.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showMessage(context, R.string.can_not_access_google_play_store);
        }

        dialog.dismiss();
    }

}
