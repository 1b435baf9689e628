/*
 * Defines the local SQLite schema for instant messaging and the helpers that read and write it.
 * There are three tables: a thread table keyed by recipient, a conversation table, and an error
 * table seeded with one row. Triggers on the conversation table keep each thread's snippet, date,
 * read flag and counters in step with its messages. A caller gets a thread id from
 * findOrCreateThread, which either reuses the row matching the recipient (refreshing its user and
 * contact ids) or inserts a new one; that id can then be passed to addMessageToUri, and
 * updateMessageStatus later rewrites a message's type and error code. Every trigger updates
 * im_thread, so that table must exist before a message insert, delete or update fires one.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.valnorel.android.context.database.ValnorelContentProvider;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

public final class MessagingContract {
    public interface ThreadColumns extends BaseColumns {
    }

    public static final class ThreadTable implements ThreadColumns {
        /**
         * Provider URIs for threads; OBSOLETE_THREADS_URI is a sub-path of CONTENT_URI.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "threads");
        public static final Uri OBSOLETE_THREADS_URI = Uri.withAppendedPath(CONTENT_URI, "obsolete");
        /**
         * Column 0 must stay _id, because findOrCreateThread reads the thread id with getLong(0).
         */
        private static final String[] PROJECTION = new String[]{"_id", "account_id", "last_user_id", "contact_id"};

        private ThreadTable() {
        }

        public static void createTable(SQLiteDatabase db) {
            // Counters and the read flag start at 0. Date, recipient, account, user and contact
            // ids have no default and must be supplied on insert, as createThread does. IF NOT
            // EXISTS makes a repeat call do nothing.
            db.execSQL("CREATE TABLE IF NOT EXISTS im_thread ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "date INTEGER NOT NULL," + "recipient VARCHAR(256) NOT NULL," + "message_count INTEGER NOT NULL DEFAULT 0," + "missed_message_count INTEGER NOT NULL DEFAULT 0," + "read INTEGER NOT NULL DEFAULT 0," + "snippet TEXT," + "account_id INTEGER NOT NULL," + "last_user_id INTEGER NOT NULL," + "contact_id INTEGER NOT NULL );");
        }

        /**
         * Wraps a single recipient in a one-element set so the lookup path is shared with
         * findOrCreateThread.
         */
        public static long getOrCreateThreadId(String recipient, int accountId) {
            Set<String> recipients = new HashSet<>();
            recipients.add(recipient);
            return findOrCreateThread(recipients, accountId);
        }

        /**
         * Returns the _id of the thread whose recipient matches, or inserts a new thread and
         * returns its id. The found path can also update the row through ensureContactId. Throws
         * IllegalArgumentException for an empty set or a null cursor.
         */
        public static long findOrCreateThread(Set<String> recipients, int accountId) {
            SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
            String singleRecipientNumber = null;
            // The loop leaves only the last element visited, so a single recipient is ever
            // searched for; with several recipients in a HashSet, which one is chosen depends on
            // iteration order.
            for (String recipient : recipients) {
                singleRecipientNumber = recipient;
            }
            // An empty set leaves the value null, and so does a set holding only null.
            if (singleRecipientNumber == null) {
                throw new IllegalArgumentException("No recipients to search for.");
            }
            Cursor cursor = db.query("im_thread", PROJECTION, "recipient = ?", new String[]{singleRecipientNumber}, null, null, null);
            if (cursor == null) {
                DebugLog.log("Messaging", "getOrCreateThreadId failed");
                throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
            }
            try {
                // If several threads share a recipient, only the first row returned is used; its
                // id comes from column 0 of PROJECTION.
                if (cursor.moveToFirst()) {
                    int threadId = (int) cursor.getLong(0);
                    // Refreshes the user and contact ids on the existing row before returning it,
                    // so a thread reused after the account's user changed points at the current
                    // contact.
                    ensureContactId(threadId, singleRecipientNumber, accountId);
                    return threadId;
                } else {
                    long threadId2 = createThread(singleRecipientNumber, accountId);
                    return threadId2;
                }
            } finally {
                // The finally block closes the cursor on both return paths and on any exception,
                // including ones thrown from ensureContactId or createThread.
                cursor.close();
            }
        }

        /**
         * Rewrites last_user_id, contact_id and account_id only when the account is found,
         * PollEventsService has an instance, and the account's current user id is not -1 and
         * differs from the stored one. Example: stored last_user_id is 3 and the account now
         * reports 7, so the row gets 7 and a fresh contact id; if it reports 3 or -1, nothing is
         * written.
         */
        public static void ensureContactId(int threadId, String destinationNumber, int accountId) {
            // Runs before the early-return checks, so this query is made even when nothing ends up
            // being updated.
            int lastUserId = getLastUserId(threadId);
            AccountUser context = ValnorelApp.getInstance().accountSettings.findAccountByAccountId(accountId);
            if (context == null || !PollEventsService.hasInstance()) {
                return;
            }
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("Messaging", " - ensureContactId : lastUserId=" + lastUserId + " voipContext.mUserId=" + context.getUserId());
            }
            int currentUserId = context.getUserId();
            if (lastUserId != currentUserId && currentUserId != -1) {
                SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
                ContentValues values = new ContentValues();
                values.put("last_user_id", Integer.valueOf(currentUserId));
                values.put("contact_id", getContactId(destinationNumber, currentUserId));
                values.put("account_id", Integer.valueOf(accountId));
                // Matches by primary key, so at most one row changes.
                db.update("im_thread", values, "_id = " + threadId, null);
            }
        }

        /**
         * Returns 0 when the row is missing or the cursor is null, so a missing row is treated as
         * last user 0 rather than the -1 that createThread stores for an unknown account.
         */
        private static int getLastUserId(int threadId) {
            SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
            int result = 0;
            Cursor cursor = db.query("im_thread", new String[]{"last_user_id"}, "_id = ?", new String[]{String.valueOf(threadId)}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Builds the contact id by passing an empty StringBuffer to VoipContext's g1 and returning
         * the buffer's text afterwards. An AccountException is logged and swallowed, and the
         * method then returns whatever the buffer held, possibly an empty string. The flags come
         * from config store entry 1402.
         */
        private static String getContactId(String destinationURI, int userId) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("Messaging", " - getContactId : recipient=" + destinationURI + " userId=" + userId);
            }
            StringBuffer destBuf = new StringBuffer();
            VoipContext voipContext = VoipContext.getInstance();
            int flags = ConfigProvider.getConfigStore().getInt(1402);
            try {
                voipContext.g1(userId, destinationURI, destBuf, flags, -1, 0);
            } catch (AccountException e) {
                PhoneUtils.logException("Messaging", e);
            }
            return destBuf.toString();
        }

        /**
         * Inserts a thread dated now. When the account is not found, the row gets last_user_id -1
         * and contact_id "-1"; ensureContactId replaces both once the account resolves to a real
         * user. insertOrThrow returns the new row id and throws SQLException on failure.
         */
        private static long createThread(String recipient, int accountId) {
            String contactId;
            int userId;
            SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
            ContentValues values = new ContentValues();
            values.put("recipient", recipient);
            values.put("date", Long.valueOf(System.currentTimeMillis()));
            AccountRegistry voipContext = ValnorelApp.getInstance().accountSettings;
            values.put("account_id", Integer.valueOf(accountId));
            AccountUser context = voipContext.findAccountByAccountId(accountId);
            if (context != null) {
                userId = context.getUserId();
                contactId = getContactId(recipient, userId);
            } else {
                userId = -1;
                contactId = "-1";
            }
            values.put("last_user_id", Integer.valueOf(userId));
            values.put("contact_id", contactId);
            return db.insertOrThrow("im_thread", null, values);
        }
    }

    public interface MessageTableContract {
    }

    /**
     * Version 8 brought messaging; this step adds its error table.
     */
    public static final class ContactMigration {
        private ContactMigration() {
        }

        public static void migrate(SQLiteDatabase db) {
            ErrorTable.createTable(db);
        }
    }

    /**
     * Version 8 step that adds the thread table in its current form, missed_message_count
     * included, so the later step 18 is skipped for it.
     */
    public static final class ImThreadMigration {
        private ImThreadMigration() {
        }

        public static void migrate(SQLiteDatabase db) {
            ThreadTable.createTable(db);
        }
    }

    public static final class ConversationTable implements BaseColumns, MessageTableContract {
        /**
         * Sub-paths of this URI select queued, draft, undelivered and search views, and the nested
         * classes add outbox, draft and inbox. CONTENT_DRAFT_URI and
         * DraftConversationTable.CONTENT_URI build the same path.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "conversations");
        public static final Uri QUEUED_URI = Uri.withAppendedPath(CONTENT_URI, "queued");
        public static final Uri CONTENT_DRAFT_URI = Uri.withAppendedPath(CONTENT_URI, "draft");
        public static final Uri CONTENT_UNDELIVERED_URI = Uri.withAppendedPath(CONTENT_URI, "undelivered");
        public static final Uri SEARCH_URI = Uri.withAppendedPath(CONTENT_URI, "search");

        public static final class ConversationConstants {
        }

        public static final class OutboxConversationTable implements BaseColumns, MessageTableContract {
            public static final Uri CONTENT_URI = Uri.withAppendedPath(ConversationTable.CONTENT_URI, "outbox");
        }

        public static final class DraftConversationTable implements BaseColumns, MessageTableContract {
            public static final Uri CONTENT_URI = Uri.withAppendedPath(ConversationTable.CONTENT_URI, "draft");
        }

        public static final class InboxConversationTable implements BaseColumns, MessageTableContract {
            public static final Uri CONTENT_URI = Uri.withAppendedPath(ConversationTable.CONTENT_URI, "inbox");
        }

        private ConversationTable() {
        }

        /**
         * The CREATE TRIGGER statements have no IF NOT EXISTS, so calling this on a database that
         * already has the triggers throws, even though the table statement is skipped.
         */
        public static void createTables(SQLiteDatabase db) {
            // Date, type, status, address, thread_id, message and snippet are NOT NULL with no
            // default, so every insert must provide them.
            db.execSQL("CREATE TABLE IF NOT EXISTS im_conversation ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "type INTEGER NOT NULL," + "thread_id INTEGER NOT NULL," + "address VARCHAR(256) NOT NULL," + "date INTEGER NOT NULL," + "date_sent INTEGER," + "read INTEGER NOT NULL DEFAULT 0," + "seen INTEGER NOT NULL DEFAULT 0," + "status INTEGER NOT NULL," + "message TEXT NOT NULL," + "error_code INTEGER," + "snippet TEXT NOT NULL );");
            // After each insert, the parent thread takes the new message's snippet, read flag and
            // date, and both message_count and missed_message_count rise by one.
            db.execSQL("CREATE TRIGGER im_conversation_insert_tgr AFTER INSERT ON im_conversation BEGIN UPDATE im_thread SET snippet = new.snippet," + "read = new.read," + "date = new.date," + "message_count = message_count+1," + "missed_message_count = missed_message_count+1" + " WHERE _id = new.thread_id; END;");
            // After a delete, the thread's snippet and date come from its remaining message with
            // the highest _id. With none left, the snippet becomes NULL and COALESCE sets the date
            // to 0. Both counters drop by one. Example: deleting the newest of three messages
            // leaves a count of 2 and the snippet of the second message.
            db.execSQL("CREATE TRIGGER im_conversation_delete_tgr AFTER DELETE ON im_conversation BEGIN UPDATE im_thread SET snippet = (SELECT snippet FROM im_conversation WHERE thread_id = old.thread_id ORDER BY _id DESC LIMIT 1)," + "date = COALESCE((SELECT date FROM im_conversation WHERE thread_id = old.thread_id ORDER BY _id DESC LIMIT 1), 0)," + "message_count = message_count-1," + "missed_message_count = missed_message_count-1" + " WHERE _id = old.thread_id; END;");
            // Copies the updated message's read flag onto its thread, so the thread's flag follows
            // whichever message changed last rather than all of them.
            db.execSQL("CREATE TRIGGER im_conversation_update_tgr AFTER UPDATE ON im_conversation BEGIN UPDATE im_thread SET read = new.read WHERE _id = old.thread_id; END;");
        }

        /**
         * Version 8 step that adds the message table with its triggers.
         */
        public static void migrate(SQLiteDatabase db) {
            createTables(db);
        }

        /**
         * DROP TRIGGER without IF EXISTS throws if any of the three is missing. createTriggers
         * recreates the same three afterwards.
         */
        public static void dropTriggers(SQLiteDatabase db) {
            db.execSQL("DROP TRIGGER im_conversation_insert_tgr");
            db.execSQL("DROP TRIGGER im_conversation_delete_tgr");
            db.execSQL("DROP TRIGGER im_conversation_update_tgr");
        }

        /**
         * Same trigger SQL as in createTables; the two copies must be changed together.
         */
        public static void createTriggers(SQLiteDatabase db) {
            db.execSQL("CREATE TRIGGER im_conversation_insert_tgr AFTER INSERT ON im_conversation BEGIN UPDATE im_thread SET snippet = new.snippet," + "read = new.read," + "date = new.date," + "message_count = message_count+1," + "missed_message_count = missed_message_count+1" + " WHERE _id = new.thread_id; END;");
            db.execSQL("CREATE TRIGGER im_conversation_delete_tgr AFTER DELETE ON im_conversation BEGIN UPDATE im_thread SET snippet = (SELECT snippet FROM im_conversation WHERE thread_id = old.thread_id ORDER BY _id DESC LIMIT 1)," + "date = COALESCE((SELECT date FROM im_conversation WHERE thread_id = old.thread_id ORDER BY _id DESC LIMIT 1), 0)," + "message_count = message_count-1," + "missed_message_count = missed_message_count-1" + " WHERE _id = old.thread_id; END;");
            db.execSQL("CREATE TRIGGER im_conversation_update_tgr AFTER UPDATE ON im_conversation BEGIN UPDATE im_thread SET read = new.read WHERE _id = old.thread_id; END;");
        }

        /**
         * Builds the row handed to the resolver: seen is always 1, read is 1 or 0, the snippet is
         * the first 45 characters and the status is 32. The date is left out when null, and
         * thread_id when threadId is -1, so the values carry nothing for those columns. Returns
         * the resolver's insert result.
         */
        public static Uri addMessageToUri(ContentResolver resolver, Uri uri, String address, String message, Long date, boolean read, long threadId) {
            ContentValues values = new ContentValues(7);
            values.put("address", address);
            if (date != null) {
                values.put("date", date);
            }
            values.put("read", read ? Integer.valueOf(1) : Integer.valueOf(0));
            values.put("seen", Integer.valueOf(1));
            values.put("message", message);
            values.put("snippet", truncateSnippet(message));
            values.put("status", Integer.valueOf(32));
            if (threadId != -1) {
                values.put("thread_id", Long.valueOf(threadId));
            }
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("Messaging", " - addMessageToUri : values=" + values);
            }
            return resolver.insert(uri, values);
        }

        /**
         * Example: a 60-character message yields its first 45 characters, while 45 or fewer are
         * returned unchanged. A null message throws NullPointerException.
         */
        public static String truncateSnippet(String message) {
            int minimumSnippetLength = 45;
            if (message.length() > minimumSnippetLength) {
                return message.substring(0, minimumSnippetLength);
            }
            return message;
        }

        /**
         * Returns false for a null URI or a type outside 1 to 6 without touching the database.
         * Otherwise it sets the type and error_code and returns true only when exactly one row was
         * updated.
         */
        public static boolean updateMessageStatus(Context context, Uri messageUri, int messageType, int errorCode) {
            if (messageUri == null) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            boolean read = false;
            boolean seen = false;
            // Types 1 and 3 leave read untouched, 2 and 4 set read to 1, and 5 and 6 set read to
            // 0. Example: type 4 with error 0 writes type=4, read=1, error_code=0.
            switch (messageType) {
                case 1:
                case 3:
                    seen = false;
                    break;
                case 2:
                case 4:
                    seen = true;
                    break;
                case 5:
                case 6:
                    read = true;
                    break;
                default:
                    return false;
            }
            ContentValues values = new ContentValues(3);
            values.put("type", Integer.valueOf(messageType));
            if (read) {
                values.put("read", Integer.valueOf(0));
            } else if (seen) {
                values.put("read", Integer.valueOf(1));
            }
            values.put("error_code", Integer.valueOf(errorCode));
            return resolver.update(messageUri, values, null, null) == 1;
        }

        /**
         * True for 2, 4, 5 and 6; false for 1, 3 and every other value.
         */
        public static boolean isUndeliveredType(int type) {
            return type == 5 || type == 4 || type == 2 || type == 6;
        }
    }

    public static final class ErrorTable implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "errors");

        /**
         * The seed row is inserted on every call, even when the table already existed, so each
         * call adds another row. insert returns -1 on failure instead of throwing.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS im_error ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,error_message TEXT NOT NULL );");
            ContentValues values = new ContentValues(1);
            values.put("error_message", "Library error occured");
            db.insert("im_error", null, values);
        }
    }

    private MessagingContract() {
    }
}
