package valnorel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.we.kall.R;

class AppDialog$2 implements View.OnClickListener {
    AppDialog dialog;
    Context context;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=com.valnorel.android.app"));
        // The store link is launched only if an activity resolves it; otherwise a toast is shown.
        // In both cases the dialog is then dismissed.
        if (intent.resolveActivity(dialog.app.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, R.string.can_not_access_google_play_store);
        }

        dialog.dismiss();

        if (dialog.shouldRefresh)
            PhoneUtils.exitApp();
    }
}
