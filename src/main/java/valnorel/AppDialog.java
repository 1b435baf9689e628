/*
 * Base dialog with two ready-made click listeners for subclass buttons: one dismisses the dialog,
 * the other opens the app's store listing. Both finish by exiting the app when shouldRefresh is
 * set.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valnorel.android.phone.ValnorelApp;
import com.we.kall.R;

public class AppDialog extends Dialog {
    /**
     * Read by the two click handlers below. When true, they exit the app after
     * dismissing.
     */
    boolean shouldRefresh;
    ValnorelApp app;

    protected AppDialog(Context context) {
        super(context);
        app = ValnorelApp.getInstance();
    }

    final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();

            if (shouldRefresh)
                PhoneUtils.exitApp();
        }
    };

    final View.OnClickListener storeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.valnorel.android.app"));
            // resolveActivity checks that some installed app can handle the view intent; when none
            // can, a toast is shown in place of the launch.
            if (intent.resolveActivity(app.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastUtils.showToast(context, R.string.can_not_access_google_play_store);
            }

            // Dismissal and the optional exit happen whether or not the store could be opened.
            dismiss();

            if (shouldRefresh)
                PhoneUtils.exitApp();
        }
    };
}
