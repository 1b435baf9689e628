package valnorel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.we.kall.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.ui.MainActivity;

/**
 * The chat notifications: one for unread received messages (id 123) and one for messages that
 * could not be sent (id 789), both on the messages channel.
 */
public final class NotificationCanceller {
    /** Thread id: refresh without a new message. */
    private static final long THREAD_NONE = -2L;
    private static final int NEW_MESSAGE_NOTIFICATION_ID = 123;
    private static final int FAILED_MESSAGE_NOTIFICATION_ID = 789;
    private static final String[] PROJECTION = {"thread_id", "address", "message"};

    private NotificationCanceller() {
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * A message went out: the failed-message notification is removed.
     */
    public static void cancelMessageNotification(Context context) {
        cancelNotification(context, FAILED_MESSAGE_NOTIFICATION_ID);
    }

    /**
     * The thread of a stored message, or -2 when the message is not found.
     */
    public static long getIdFromUri(Context context, Uri messageUri) {
        Cursor cursor = context.getContentResolver().query(messageUri, new String[]{"thread_id"}, null, null, null);
        if (cursor == null) {
            return THREAD_NONE;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : THREAD_NONE;
        } finally {
            cursor.close();
        }
    }

    /**
     * Rebuilds the unread-message notification from the inbox; it sounds only when threadId
     * names the thread of a newly received message. A status update also refreshes the
     * failed-message notification, silently.
     */
    public static void updateNotification(Context context, long threadId, boolean isStatusMessage) {
        Cursor cursor = context.getContentResolver().query(
                MessagingContract.ConversationTable.InboxConversationTable.CONTENT_URI, PROJECTION,
                "read = ? AND seen = ?", new String[]{"0", "0"}, "date DESC");
        post(context, cursor, NEW_MESSAGE_NOTIFICATION_ID, threadId > 0 && !isStatusMessage);
        if (isStatusMessage) {
            updateUnreadState(context, false);
        }
    }

    /**
     * Rebuilds the notification for messages that failed to send.
     */
    public static void updateUnreadState(Context context, boolean noisy) {
        Cursor cursor = context.getContentResolver().query(
                MessagingContract.ConversationTable.CONTENT_URI, PROJECTION,
                "type = ?", new String[]{"5"}, "date DESC");
        post(context, cursor, FAILED_MESSAGE_NOTIFICATION_ID, noisy);
    }

    /**
     * Shows the newest row of the cursor, or cancels the notification when it is empty. The
     * cursor is closed here.
     */
    private static void post(Context context, Cursor cursor, int notificationId, boolean noisy) {
        if (cursor == null) {
            return;
        }
        long threadId;
        String address;
        String message;
        int count;
        boolean singleThread = true;
        try {
            count = cursor.getCount();
            if (!cursor.moveToFirst()) {
                cancelNotification(context, notificationId);
                return;
            }
            threadId = cursor.getLong(0);
            address = cursor.getString(1);
            message = cursor.getString(2);
            while (cursor.moveToNext()) {
                if (cursor.getLong(0) != threadId) {
                    singleThread = false;
                    break;
                }
            }
        } finally {
            cursor.close();
        }

        Intent intent;
        if (singleThread) {
            intent = ComposeMessageActivity.createThreadIntent(context, threadId);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("show_conversation_list", true);
            // A running launcher gets it in onNewIntent, which reads only the tab extra.
            intent.putExtra("EXTRA_SHOW_TAB", TabFactory.getTabPosition(104));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "messages-channel")
                .setSmallIcon(notificationId == FAILED_MESSAGE_NOTIFICATION_ID
                        ? R.drawable.ic_notification_user_failed : R.drawable.ic_lockscreen_text)
                .setContentTitle(address)
                .setContentText(message)
                .setNumber(count)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(!noisy);
        if (noisy) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }
}
