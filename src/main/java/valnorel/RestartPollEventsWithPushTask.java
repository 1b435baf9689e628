/*
 * Runs the same restart as its parent, but first applies two push settings to the app's push
 * manager on the background thread. That way they are already in place before the service is
 * stopped or started. The enable-for-all flag is set before the SIP account setting, and the
 * result of the parent's background step is returned unchanged.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

public class RestartPollEventsWithPushTask extends RestartPollEventsTask {
    private boolean pushBackgroundMode;
    private boolean pushEnabled;

    public RestartPollEventsWithPushTask(Context context,
                                         RestartCallback callback,
                                         boolean pushBackgroundMode,
                                         boolean pushEnabled) {
        super(context, callback);
        this.pushBackgroundMode = pushBackgroundMode;
        this.pushEnabled = pushEnabled;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ValnorelApp.getInstance().getPushManager().setPushEnabledForAll(pushEnabled);
        ValnorelApp.getInstance().getPushManager().setPushForSipAccounts(pushBackgroundMode);
        return super.doInBackground(params);
    }

}
