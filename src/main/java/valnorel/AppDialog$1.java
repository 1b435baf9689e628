package valnorel;

import android.view.View;

class AppDialog$1 implements View.OnClickListener {
    AppDialog dialog;

    @Override
    public void onClick(View view) {
        // Dismiss comes first. The app then exits only when shouldRefresh is set.
        dialog.dismiss();

        if (dialog.shouldRefresh)
            PhoneUtils.exitApp();
    }
}
