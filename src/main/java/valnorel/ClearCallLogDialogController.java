/*
 * Asks the user to confirm clearing the call log, then deletes every row of the call log table on
 * a background AsyncTask while a modal progress dialog is shown. When the task finishes, it closes
 * the progress dialog and refreshes the lists of the owning CallLogActivity, if that activity is
 * still alive.
 */
package valnorel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.view.View;

import com.we.kall.R;
import com.valnorel.android.calllog.CallLogActivity;

public class ClearCallLogDialogController extends BaseDialogController {

    public ClearCallLogDialogController() {
        FRAGMENT_TAG = "ClearCallLogDialogFragment";
    }

    @Override
    public void onPositiveClick(View view, final Dialog dialog) {
        super.onPositiveClick(view, dialog);

        Activity activity = dialog.getOwnerActivity();
        // Without an owner activity there is no resolver and no progress dialog, so the task runs
        // and finishes without deleting or refreshing anything.
        final ContentResolver resolver = activity != null ? activity.getContentResolver() : null;
        // Indeterminate and not cancelable, so the user waits until the delete finishes.
        final ProgressDialog progressDialog = activity != null ? ProgressDialog.show(activity,
                activity.getString(R.string.clear_call_log_progress_title), "", true, false) : null;
        if (progressDialog != null)
            progressDialog.setOwnerActivity(activity);

        AsyncTask<Void, Void, Void> clearCallLogTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (resolver != null) {
                    // Null selection and arguments delete every row behind the URI.
                    resolver.delete(CallLogTable.CONTENT_URI, null, null);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (progressDialog != null) {

                    Activity activity = progressDialog.getOwnerActivity();
                    // onPostExecute runs on the UI thread after the delete; the activity must not
                    // be finishing or destroyed, and isDestroyed is only checked from API 17
                    // because it does not exist earlier.
                    if (activity != null && !activity.isFinishing() && (!SdkVersion.isApi17OrLater() || !activity.isDestroyed())) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        ((CallLogActivity) activity).refreshCallLists();
                    }
                }
            }
        };

        if (progressDialog != null)
            progressDialog.show();

        clearCallLogTask.execute();
    }
}
