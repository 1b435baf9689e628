package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * One message thread as the compose screen works with it: its recipients and its im_thread row,
 * which is created only once a draft is saved or a message is sent.
 */
public class MessageContract {

    /**
     * Threads as the provider lists them; column 0 is the thread id.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessagingContract.ThreadTable.CONTENT_URI, "simple");

    public static final String[] PROJECTION = new String[]{
            "_id",
            "date",
            "recipient",
            "message_count",
            "missed_message_count",
            "read",
            "snippet",
            "account_id"
    };

    /**
     * Told when a delete started through deleteThreads or deleteAllThreads has finished.
     */
    public interface Listener {
        void onDeleteComplete(int token);
    }

    private static Context appContext;

    private long threadId;
    private RecipientList recipients;

    private MessageContract(long threadId, RecipientList recipients) {
        this.threadId = threadId;
        this.recipients = recipients;
    }

    /**
     * Keeps the application context and removes threads left without messages.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        new AsyncQueryHandler(appContext.getContentResolver()) {
        }.startDelete(0, null, MessagingContract.ThreadTable.OBSOLETE_THREADS_URI, null, null);
    }

    /**
     * A conversation without a thread yet, for the given recipients.
     */
    public static MessageContract createNew(RecipientList recipients) {
        return new MessageContract(0, recipients);
    }

    /**
     * Reads the recipient of an existing thread. A thread id with no row gives a conversation
     * without recipients.
     */
    public static MessageContract get(Context context, long threadId) {
        String recipient = null;
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(MessagingContract.ThreadTable.CONTENT_URI, threadId),
                new String[]{"recipient"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    recipient = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (recipient == null) {
            return new MessageContract(0, RecipientList.fromString(null));
        }
        return new MessageContract(threadId, RecipientList.fromString(recipient));
    }

    public static void deleteAllThreads(Listener listener, int token) {
        new DeleteHandler(listener, 1).startDelete(token, null, MessagingContract.ThreadTable.CONTENT_URI, null, null);
    }

    public static void deleteThreads(Listener listener, int token, Collection<Long> threadIds) {
        DeleteHandler handler = new DeleteHandler(listener, threadIds.size());
        for (long id : threadIds) {
            handler.startDelete(token, null,
                    ContentUris.withAppendedId(MessagingContract.ThreadTable.CONTENT_URI, id), null, null);
        }
    }

    public synchronized long getThreadId() {
        return threadId;
    }

    /**
     * Finds or creates the thread of the recipients, under the default account's id.
     */
    public synchronized long resolveThreadId() {
        if (threadId <= 0 && !recipients.isEmpty()) {
            Set<String> numbers = new HashSet<>(recipients.getNumbers());
            threadId = MessagingContract.ThreadTable.findOrCreateThread(numbers, getDefaultAccountId());
        }
        return threadId;
    }

    public synchronized void clearThreadId() {
        DraftCache.getInstance().setDraftState(threadId, false);
        threadId = 0;
    }

    public synchronized RecipientList getRecipients() {
        return recipients;
    }

    /**
     * A different recipient list belongs to a different thread, which is found again when needed.
     */
    public synchronized void setRecipientList(RecipientList list) {
        if (!TextUtils.equals(recipients.asString(), list.asString())) {
            threadId = 0;
        }
        recipients = list;
    }

    public synchronized int getMessageCount() {
        if (threadId <= 0 || appContext == null) {
            return 0;
        }
        int count = 0;
        Cursor cursor = appContext.getContentResolver().query(
                ContentUris.withAppendedId(MessagingContract.ThreadTable.CONTENT_URI, threadId),
                new String[]{"message_count"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    public synchronized boolean hasDraft() {
        return threadId > 0 && DraftCache.getInstance().hasDraft(threadId);
    }

    public synchronized void setDraftPending(boolean pending) {
        DraftCache.getInstance().setDraftState(threadId, pending);
    }

    @Override
    public synchronized String toString() {
        return "[" + recipients + "] (tid " + threadId + ")";
    }

    private static int getDefaultAccountId() {
        ActionHolder holder = ValnorelApp.getInstance().accountSettings.getDefaultAccount();
        if (holder == null || holder.getHandler() == null) {
            return -1;
        }
        return holder.getHandler().getAccountId();
    }

    /**
     * Reports to the listener once all started deletes have completed.
     */
    private static class DeleteHandler extends AsyncQueryHandler {
        private final Listener listener;
        private int pending;

        DeleteHandler(Listener listener, int pending) {
            super(appContext.getContentResolver());
            this.listener = listener;
            this.pending = pending;
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            pending--;
            if (pending <= 0) {
                DraftCache.getInstance().refresh();
                if (listener != null) {
                    listener.onDeleteComplete(token);
                }
            }
        }
    }
}
