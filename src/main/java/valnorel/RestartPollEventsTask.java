/*
 * Restarts the poll events service while a progress dialog that cannot be cancelled is on screen.
 * onPreExecute registers a local broadcast receiver for the service's started and stopped actions
 * and shows the dialog. The background step either refreshes registration and sends a running
 * service an intent flagged internal_force_stop, or starts the service directly if it has no
 * instance. A stopped broadcast makes the receiver start the service again; a started broadcast
 * dismisses the dialog, calls the optional callback and unregisters the receiver. Context and
 * callback are held weakly, so each step skips its work once they have been collected.
 */
package valnorel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.we.kall.R;
import com.valnorel.android.phone.PollEventsService;

import java.lang.ref.WeakReference;

public class RestartPollEventsTask extends AsyncTask<Void, Void, Void> {

    public interface RestartCallback {
        void onRestartFinished();
    }

    /**
     * Held weakly so the task does not keep an activity alive. Every use reads it again and checks
     * for null.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<RestartCallback> callbackRef;
    private ProgressDialog progressDialog;

    /**
     * One instance for the whole task, so finish unregisters the same receiver that onPreExecute
     * registered.
     */
    private final ServiceStateReceiver serviceReceiver = new ServiceStateReceiver();

    @SuppressWarnings("WeakerAccess")
    public RestartPollEventsTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public RestartPollEventsTask(Context context, RestartCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected Void doInBackground(Void... params) {

        if (PollEventsService.hasInstance()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                PhoneUtils.logException("RestartPollEvents", e);
            }
            // Runs only when the service already exists, just before it is sent the stop flag.
            PhoneUtils.refreshRegistration();

            if (contextRef.get() != null) {
                DebugLog.log("RestartPollEvents", "start PollEventsService with INTERNAL_FORCE_STOP");
                Intent stopServiceIntent = new Intent(contextRef.get(), PollEventsService.class);
                stopServiceIntent.putExtra("internal_force_stop", true);
                contextRef.get().startService(stopServiceIntent);
            }
        } else {
            if (contextRef.get() != null) {
                DebugLog.log("RestartPollEvents", "start PollEventsService");
                Intent startServiceIntent = new Intent(contextRef.get(), PollEventsService.class);
                // From Android 8.0 (API 26) a service started from the background must be started
                // with startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contextRef.get().startForegroundService(startServiceIntent);
                } else {
                    contextRef.get().startService(startServiceIntent);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PollEventsService.SERVICE_STARTED");
        intentFilter.addAction("PollEventsService.SERVICE_STOPPED");
        // Registered in onPreExecute, which runs before doInBackground, so the stopped broadcast
        // caused by the background step cannot be missed.
        if (contextRef.get() != null) {
            LocalBroadcastManager.getInstance(contextRef.get()).registerReceiver(serviceReceiver, intentFilter);
        }
        showProgressDialog();
    }

    class ServiceStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) return;

            // Completes the restart. The stop triggered in doInBackground is followed by a fresh
            // start here.
            if (action.equals("PollEventsService.SERVICE_STOPPED")) {
                DebugLog.log("RestartPollEvents", "start PollEventsService");
                Intent startServiceIntent = new Intent(context, PollEventsService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(startServiceIntent);
                } else {
                    context.startService(startServiceIntent);
                }
            } else if (action.equals("PollEventsService.SERVICE_STARTED")) {
                // Only the started broadcast ends the task. The background step returning does
                // not.
                finish();
            }
        }
    }

    private void showProgressDialog() {
        if (contextRef.get() == null) return;
        progressDialog = new ProgressDialog(contextRef.get());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss it; finish is the only place that does.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Context context = contextRef.get();
        View rootView = View.inflate(context, R.layout.progress_loading, null);
        TextView titleView = rootView.findViewById(R.id.screen_wait_text);
        String appName = contextRef.get().getResources().getString(R.string.application_name);
        titleView.setText(contextRef.get().getString(R.string.poll_event_service_restart_dialog_msg, appName));
        // The content is replaced with the loading layout after show, and its text names the
        // application.
        progressDialog.setContentView(rootView);
    }

    private void finish() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // Dismisses only while the dialog's window is still attached, since dismissing a
                // dialog whose window has gone can throw.
                if (isDialogAttached(progressDialog)) progressDialog.dismiss();
            }
        }

        // callbackRef stays null when the one-argument constructor was used.
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onRestartFinished();
        }

        if (contextRef.get() != null) {
            LocalBroadcastManager.getInstance(contextRef.get()).unregisterReceiver(serviceReceiver);
        }
    }

    /**
     * Returns false when the dialog has no window. If the check itself throws it returns true, so
     * the dismiss is still tried.
     */
    private boolean isDialogAttached(ProgressDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            View rootView = window.getDecorView();
            try {
                return ViewCompat.isAttachedToWindow(rootView);
            } catch (Exception ex) {
                DebugLog.log("RestartPollEvents", ex.getMessage());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }
}
