package valnorel;

import android.app.NotificationManager;
import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Keeps the missed-call notifications in step with the call log screens.
 */
public final class CallLogHelper {

    /**
     * Id under which CallNotifier posts the missed calls found at start-up.
     */
    private static final int MISSED_CALLS_NOTIFICATION_ID = 1;

    private CallLogHelper() {
    }

    /**
     * Removes the missed-call notifications of CallNotifier and of the in-call notification
     * manager, which also restarts its missed-call count.
     */
    public static void cancelMissedCallsNotification() {
        Context context = ValnorelApp.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(MISSED_CALLS_NOTIFICATION_ID);
        }
        InCallPresenter2.getPresenter().onCallUiHidden();
    }

    /**
     * The call log is on screen, so its missed calls need no notification any more.
     */
    public static void refreshNotifications() {
        cancelMissedCallsNotification();
    }

    /**
     * Drops the missed-call notifications, which were raised under the previous call log setting.
     */
    public static void reset() {
        cancelMissedCallsNotification();
    }
}
