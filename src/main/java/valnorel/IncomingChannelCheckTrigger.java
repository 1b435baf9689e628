package valnorel;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.warnings.WarningsActivity;

/**
 * Activity trigger that checks the incoming call notification channel and warns when it is
 * disabled or not high priority.
 **/
public class IncomingChannelCheckTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) {

        // Notification channels exist only from API 26; older versions skip both the check and any
        // change to warning state.
        if (Build.VERSION.SDK_INT >= 26) {
            // On the run that opens the warnings screen, the warning state is left unchanged.
            if (hasIncomingChannelProblem(activity)) {
                if (!showChannelWarningOnce(activity)) {
                    // The warning screen was already shown once; flag the warning as active
                    clearIncomingScreenMissing();
                }
            } else {
                // A channel that is enabled and high priority deactivates the warning.
                markIncomingScreenMissing();
            }
            // Logging queries the channel twice more and only runs when SIP is available.
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("IncomingNotificationChannelCheck",
                        "isIncomingChannelEnabled: " + isIncomingChannelEnabled(activity));

                DebugLog.log("IncomingNotificationChannelCheck",
                        "isIncomingChannelHighPriority: " + isIncomingChannelHighPriority(activity));
            }
        }

    }

    /**
     * Marks incoming screen as not missing.
     */
    private void markIncomingScreenMissing() {
        WarningState.deactivate(WarningType.INCOMING_SCREEN_MISSING);
    }

    /**
     * Marks incoming screen as missing.
     */
    private void clearIncomingScreenMissing() {
        WarningState.activate(WarningType.INCOMING_SCREEN_MISSING);
    }

    private boolean showChannelWarningOnce(Activity activity) {
        ValnorelApp app = ValnorelApp.getInstance();
        SharedPreferences preferences = app.getPreferences();
        // Defaults to true, so the screen opens on the first problem; the flag is cleared right
        // after launch, and apply() writes it asynchronously.
        if (preferences.getBoolean("show_notification_channel_warning", true)) {
            Intent targetIntent = new Intent(activity, WarningsActivity.class);
            targetIntent.putExtra("fragment_on_start", "IncomingScreenMissingFragment");

            activity.startActivity(targetIntent);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_notification_channel_warning", false);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Checks if the incoming call notification channel is disabled or not high priority.
     *
     * @param c Activity context.
     * @return {@code true} if the channel is disabled or not high priority and {@code false} otherwise.
     */
    public static boolean hasIncomingChannelProblem(Context c) {
        // Short-circuits, so a disabled channel is reported without a priority check. Callers must
        // be on API 26 or higher, since both helpers use channel APIs.
        return (!isIncomingChannelEnabled(c) || !isIncomingChannelHighPriority(c));
    }

    /**
     * Checks if the notification channel is enabled.
     *
     * @param c Activity context.
     * @return {@code true} if the notification channel is enabled and {@code false} otherwise.
     */
    @RequiresApi(26)
    private static boolean isIncomingChannelEnabled(Context c) {
        int importance = IncomingChannelCheckTrigger.getIncomingChannel(c).getImportance();
        // Any level other than IMPORTANCE_NONE counts as enabled.
        return importance != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Checks if the notification channel has IMPORTANCE_HIGH.
     *
     * @param c Activity context.
     * @return {@code true} if the notification channel has IMPORTANCE_HIGH and {@code false} otherwise.
     */
    @RequiresApi(26)
    private static boolean isIncomingChannelHighPriority(Context c) {
        int importance = IncomingChannelCheckTrigger.getIncomingChannel(c).getImportance();
        // Only exactly IMPORTANCE_HIGH passes; any other level counts as a problem even when the
        // channel is enabled.
        return importance == NotificationManager.IMPORTANCE_HIGH;
    }

    /**
     * Gets the incoming notification channel.
     *
     * @param c Activity context.
     * @return The {@code NotificationChannel}.
     */
    @RequiresApi(26)
    private static NotificationChannel getIncomingChannel(Context c) {
        NotificationManager notificationManager = getNotificationManager(c);
        // getNotificationChannel returns null when no channel has this id, so the channel must
        // exist before these checks run.
        return notificationManager.getNotificationChannel("incoming-call-channel");
    }

    /**
     * Gets the notification manager.
     *
     * @return The notification manager.
     */
    private static NotificationManager getNotificationManager(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
