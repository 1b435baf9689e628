/*
 * Creates the app's notification channels when constructed, using the wrapped context for strings
 * and for the NotificationManager. Five channels are always created: registration, in-call,
 * messages, incoming call and call log. A statistics channel is added unless a configured string
 * set contains the statistics settings key, and an mwi channel is added when its feature gate is
 * on. Each channel is fully configured before its createNotificationChannel call, because Android
 * does not apply later changes to a channel object once it has been created.
 */
package valnorel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.app.NotificationCompat;

import com.we.kall.R;

public class NotificationChannels extends ContextWrapper {

    /**
     * Fetched once on first use by getNotificationManager and reused for every channel.
     */
    private NotificationManager notificationManager;

    public NotificationChannels(Context base) {
        super(base);

        NotificationChannel registrationChannel = new NotificationChannel("registration-channel",
                getString(R.string.notification_channel_registration), NotificationManager.IMPORTANCE_LOW);
        // Public visibility shows full content on the lock screen; the app icon badge is turned
        // off for this channel.
        registrationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        registrationChannel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(registrationChannel);

        NotificationChannel callChannel = new NotificationChannel("in-call-channel",
                getString(R.string.notification_channel_in_call), NotificationManager.IMPORTANCE_LOW);
        callChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The in-call channel asks to bypass Do Not Disturb.
        callChannel.setBypassDnd(true);
        getNotificationManager().createNotificationChannel(callChannel);

        NotificationChannel msgChannel = new NotificationChannel("messages-channel",
                getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_HIGH);
        // Messages use private visibility, which hides their content on a secure lock screen.
        msgChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(msgChannel);

        // The call-log channel is built here but configured and registered only after the
        // incoming-call channel.
        NotificationChannel callLogChannel = new NotificationChannel("call-log-channel",
                getString(R.string.notification_channel_call_log), NotificationManager.IMPORTANCE_LOW);
        NotificationChannel incomingCallChannel = new NotificationChannel("incoming-call-channel",
                getString(R.string.notification_channel_incoming_call), NotificationManager.IMPORTANCE_HIGH);
        incomingCallChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        incomingCallChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

        getNotificationManager().createNotificationChannel(incomingCallChannel);

        callLogChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(callLogChannel);

        // Unlike the other channels, this one depends on a config string set; if that set contains
        // the statistics settings key, no statistics channel is created.
        if (!ConfigProvider.getInstance().getStringSet(2003).contains(
                base.getString(R.string.settings_key_statistics))) {
            NotificationChannel statsChannel = new NotificationChannel("statistics-channel",
                    getString(R.string.notification_channel_statistics), NotificationManager.IMPORTANCE_LOW);
            statsChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(statsChannel);
        }

        if (FeatureGates.isGate1729Enabled()) {
            NotificationChannel mwiChannel = new NotificationChannel("mwi-channel",
                    getString(R.string.notification_channel_mwi), NotificationManager.IMPORTANCE_HIGH);
            mwiChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(mwiChannel);
        }
    }

    /**
     * Lazy lookup, so the system service is fetched at most once per instance.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }
}
