/*
 * Exposes the app's messaging, call-log and statistics tables through the ContentProvider
 * interface. A static UriMatcher maps each path to an integer code. Query, insert, delete and
 * update switch on that code to pick a table, and they narrow the caller's selection with an id
 * from the path or a fixed type filter, using buildIdSelection and andSelection. Every operation
 * fetches the database from the ValnorelDatabase singleton at call time. Writes that change
 * messages notify the threads-list URI and, when a thread id is known, that thread's conversation
 * URI, so observers of those URIs reload.
 */
package com.valnorel.android.context.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import valnorel.CallLogTable;
import valnorel.DebugLog;
import valnorel.MessagingContract.ConversationTable;
import valnorel.MessagingContract.ErrorTable;
import valnorel.MessagingContract.ThreadTable;
import valnorel.SipStatus;
import valnorel.ValnorelDatabase;

public class ValnorelContentProvider extends ContentProvider {
    /**
     * Root URI for this provider's authority; the matcher below registers every path under the
     * same authority string.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.we.kall.provider");
    /**
     * Single-column projection shared by the draft check in insert and by
     * queryThreadIdBySelection.
     */
    private static final String[] THREAD_ID_PROJECTION = new String[]{"thread_id"};
    private static final UriMatcher URI_MATCHER;

    static {
        // -1 is UriMatcher.NO_MATCH, so any unregistered path falls to the default branch of each
        // switch. "#" matches only a numeric segment, so conversations/inbox resolves to 5 and
        // conversations/42 resolves to 4 without colliding.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.we.kall.provider", "threads/simple", 1);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/draft", 2);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations", 3);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/#", 4);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/inbox", 5);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/undelivered", 6);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/msgId/#", 7);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/queued", 8);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/outbox", 9);
        URI_MATCHER.addURI("com.we.kall.provider", "threads/#", 10);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/draft/#", 11);
        URI_MATCHER.addURI("com.we.kall.provider", "threads/obsolete", 12);
        URI_MATCHER.addURI("com.we.kall.provider", "threads", 13);
        URI_MATCHER.addURI("com.we.kall.provider", "errors", 14);
        URI_MATCHER.addURI("com.we.kall.provider", "errors/#", 15);
        URI_MATCHER.addURI("com.we.kall.provider", "conversations/search", 16);
        URI_MATCHER.addURI("com.we.kall.provider", "call_statistics", 17);
        URI_MATCHER.addURI("com.we.kall.provider", "account", 18);
        URI_MATCHER.addURI("com.we.kall.provider", "network_statistics", 19);
        URI_MATCHER.addURI("com.we.kall.provider", "remote_network_statistics", 23);
        URI_MATCHER.addURI("com.we.kall.provider", "call_log", 20);
        URI_MATCHER.addURI("com.we.kall.provider", "call_log/limit/#", 21);
        URI_MATCHER.addURI("com.we.kall.provider", "call_log/#", 22);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each operation obtains the database when it runs.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        // Queries are logged only while SIP is active.
        if (SipStatus.isSipActive()) {
            DebugLog.log("ValnorelContentProvider", " - query : uri=" + uri + " path=" + uri.getPath() + " match=" + URI_MATCHER.match(uri));
        }

        Cursor query;
        switch (URI_MATCHER.match(uri)) {
            case 1:
                query = db.query("im_thread", projection, selection, selectionArgs, null, null, sortOrder);
                Context context1 = this.getContext();
                if (context1 != null) {
                    // Registering the requested URI lets this cursor reload when a matching
                    // notifyChange fires, for example from notifyThreadsChanged.
                    query.setNotificationUri(context1.getContentResolver(), uri);
                }
                break;
            case 2:
                // Drafts are the rows of type 3, and the caller's selection is ANDed on. For
                // example, "thread_id=9" becomes "type=3 AND thread_id=9".
                query = db.query("im_conversation", projection, this.andSelection("type=3", selection), selectionArgs, null, null, sortOrder);
                break;
            case 3:
                query = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 4:
                // The path id is matched against thread_id, not _id, so conversations/12 returns
                // every message of thread 12.
                selection = this.buildIdSelection(uri, "thread_id", selection);
                query = db.query("im_conversation", projection, selection, selectionArgs, null, null, sortOrder);
                Context context = this.getContext();
                if (context != null) {
                    query.setNotificationUri(context.getContentResolver(), uri);
                }
                break;
            case 5:
                query = db.query("im_conversation", projection, this.andSelection("type=1", selection), selectionArgs, null, null, sortOrder);
                break;
            case 6:
                // Undelivered covers types 5 and 6. The parentheses keep the OR from absorbing the
                // caller's appended AND clause.
                query = db.query("im_conversation", projection, this.andSelection("(type=" + 5 + " OR " + "type" + "=" + 6 + ")", selection), selectionArgs, null, null, sortOrder);
                break;
            case 7:
                // conversations/msgId/# selects one message by _id, which is the URI form that
                // buildMessageUri returns from insert.
                query = db.query("im_conversation", projection, this.buildIdSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
                break;
            case 8:
                query = db.query("im_conversation", projection, this.andSelection("type=" + 6, selection), selectionArgs, null, null, sortOrder);
                break;
            case 10:
                query = db.query("im_thread", projection, this.buildIdSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
                break;
            case 15:
                query = db.query("im_error", projection, this.buildIdSelection(uri, "_id", selection), selectionArgs, null, null, sortOrder);
                break;
            case 16:
                String pattern = uri.getQueryParameter("pattern");
                // Search uses its own fixed columns, selection and sort order, grouping rows by
                // thread with the newest first. For the pattern "abc" the three arguments are
                // "%abc%", "abc%" and "%abc".
                query = db.query("im_conversation", new String[]{"thread_id", "address", "message", "_id"}, "message LIKE ? OR message LIKE ? OR message LIKE ?", new String[]{"%" + pattern + "%", pattern + "%", "%" + pattern}, null, null, "thread_id ASC, date DESC");
                break;
            case 17:
                query = db.query("call_statistics_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 18:
                query = db.query("account", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 19:
                query = db.query("network_statistic_table", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 21:
                // The last path segment becomes the SQL LIMIT, so call_log/limit/20 returns at
                // most 20 rows.
                query = db.query("call_log", projection, selection, selectionArgs, null, null, sortOrder, uri.getLastPathSegment());
                break;
            case 22:
                selection = this.buildIdSelection(uri, "_id", selection);
                query = db.query("call_log", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 23:
                query = db.query("remote_network_statistics", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                // Codes without a query branch (outbox, draft by id, obsolete threads, the threads
                // list, errors, and call_log without a limit) yield a null cursor.
                query = null;
        }

        return query;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The result stays null when the code has no insert branch, or when an existing draft is
        // updated in place.
        Uri result = null;
        long id = 0L;
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 2:
                // Each thread keeps one draft. If a type-3 row already exists for the thread, it
                // is overwritten and the thread's snippet and date are refreshed from the same
                // values. Otherwise a new row is inserted with type forced to 3.
                int aThredId = values.getAsInteger("thread_id");
                String selection = "thread_id=" + aThredId + " AND type=" + 3;
                Cursor cursor1 = db.query("im_conversation", THREAD_ID_PROJECTION, selection, null, null, null, null);
                boolean draftExists = cursor1.getCount() > 0;
                cursor1.close();
                if (draftExists) {
                    db.update("im_conversation", values, selection, null);
                    ContentValues threadValues = new ContentValues();
                    threadValues.put("snippet", values.getAsString("snippet"));
                    threadValues.put("date", values.getAsString("date"));
                    db.update("im_thread", threadValues, "_id=" + aThredId, null);
                    this.notifyThreadsChanged();
                } else {
                    values.put("type", 3);
                    id = db.insert("im_conversation", null, values);
                    result = this.buildMessageUri(id, uri);
                    this.notifyThreadsChanged();
                }
                break;
            case 3:
                id = db.insert("im_conversation", null, values);
                result = this.buildMessageUri(id, uri);
                this.notifyThreadsChanged();
                break;
            case 4:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            default:
                break;
            case 5:
                // The type is forced to 1 whatever the caller passed. The new row's thread id is
                // then read back, so that thread's conversation URI is notified along with the
                // threads list.
                values.put("type", 1);
                id = db.insert("im_conversation", null, values);
                result = this.buildMessageUri(id, uri);
                int thread_id = this.queryThreadIdById((int) id);
                this.notifyConversationChanged(thread_id);
                this.notifyThreadsChanged();
                break;
            case 8:
                // Follows the same steps as the inbox branch but forces type 6.
                values.put("type", 6);
                id = db.insert("im_conversation", null, values);
                result = this.buildMessageUri(id, uri);
                int id1 = this.queryThreadIdById((int) id);
                this.notifyConversationChanged(id1);
                this.notifyThreadsChanged();
                break;
            case 14:
                // Error messages are deduplicated: when the same text is already stored, its
                // existing _id is returned and nothing is inserted.
                String queryString = "error_message = ?";
                Cursor cursor = db.query("im_error", new String[]{"_id"}, queryString, new String[]{String.valueOf(values.getAsString("error_message"))}, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = (long) cursor.getInt(0);
                } else {
                    id = db.insert("im_error", null, values);
                }

                cursor.close();
                result = ContentUris.withAppendedId(ErrorTable.CONTENT_URI, id);
                this.notifyThreadsChanged();
                break;
            case 17:
                // Any call_statistics_id the caller supplied is replaced with NULL before the
                // insert.
                values.putNull("call_statistics_id");
                id = db.insert("call_statistics_table", null, values);
                result = this.buildMessageUri(id, uri);
                break;
            case 20:
                id = db.insert("call_log", null, values);
                // Call-log inserts return the new row's id appended to CallLogTable.CONTENT_URI.
                // They notify only that URI, not the threads list.
                result = CallLogTable.CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                this.notifyUriChanged(result);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        int deletedCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case 4:
                // Removes every message of the thread named in the path and leaves the thread row
                // itself.
                deletedCount = db.delete("im_conversation", this.buildIdSelection(uri, "thread_id", selection), selectionArgs);
                break;
            case 10:
                deletedCount = db.delete("im_thread", this.buildIdSelection(uri, "_id", selection), selectionArgs);
                // The thread row is deleted first, then its messages, and the count sums both. For
                // example, 1 thread plus 14 messages returns 15.
                int threadId = Integer.parseInt(uri.getLastPathSegment());
                deletedCount += this.deleteConversationsForThread(db, threadId);
                break;
            case 11:
                // Only the thread's draft rows are deleted. For draft/9 the clause becomes
                // "thread_id = 9 AND type=3" plus any caller selection.
                selection = this.buildIdSelection(uri, "thread_id", this.andSelection("type=3", selection));
                deletedCount = db.delete("im_conversation", selection, selectionArgs);
                break;
            case 12:
                // Threads whose message_count is 0 or less are removed one at a time, each with
                // its messages, and every deleted row is added to the count.
                Cursor cursor = db.query("im_thread", new String[]{"_id"}, "message_count<=0", null, null, null, null);
                int recordCount = cursor.getCount();
                if (recordCount > 0) {
                    cursor.moveToFirst();

                    for (int i = 0; i < recordCount; ++i) {
                        int currentThreadId = cursor.getInt(0);
                        int currentDeletedCount = db.delete("im_thread", "_id=" + currentThreadId, null);
                        int dependantDeletedCount = this.deleteConversationsForThread(db, currentThreadId);
                        deletedCount += currentDeletedCount + dependantDeletedCount;
                        cursor.moveToNext();
                    }
                }

                cursor.close();
                break;
            case 13:
                // Both tables are emptied outright, and the caller's selection is not used.
                deletedCount = db.delete("im_thread", null, null);
                deletedCount += db.delete("im_conversation", null, null);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 21:
            default:
                break;
            case 20:
                deletedCount = db.delete("call_log", selection, selectionArgs);
                break;
            case 22:
                selection = this.buildIdSelection(uri, "_id", selection);
                deletedCount = db.delete("call_log", selection, selectionArgs);
        }

        // Observers are told only when at least one row was removed; both the requested URI and
        // the threads list are notified.
        if (deletedCount > 0) {
            this.notifyUriChanged(uri);
            this.notifyThreadsChanged();
        }

        return deletedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        int updatedCount = 0;
        switch (URI_MATCHER.match(uri)) {
            case 4:
                updatedCount = db.update("im_conversation", values, this.buildIdSelection(uri, "thread_id", selection), selectionArgs);
                // The path id is the thread id, so it goes straight to the notification without a
                // lookup.
                int thread_id = Integer.valueOf(uri.getLastPathSegment());
                this.notifyIfUpdated(updatedCount, thread_id);
                break;
            case 5:
                selection = this.andSelection("type=1", selection);
                updatedCount = db.update("im_conversation", values, selection, selectionArgs);
                // The thread to notify comes from the first row that still matches the selection
                // after the update. If no row matches, thread 0 is notified.
                this.notifyIfUpdated(updatedCount, this.queryThreadIdBySelection(selection));
                break;
            case 6:
            case 8:
            default:
                break;
            case 7:
                selection = this.buildIdSelection(uri, "_id", selection);
                updatedCount = db.update("im_conversation", values, selection, selectionArgs);
                this.notifyIfUpdated(updatedCount, this.queryThreadIdBySelection(selection));
                break;
            case 9:
                // Outbox updates touch only type-4 rows.
                selection = this.andSelection("type=" + 4, selection);
                updatedCount = db.update("im_conversation", values, selection, selectionArgs);
                this.notifyIfUpdated(updatedCount, this.queryThreadIdBySelection(selection));
                break;
            case 20:
                // Call-log updates send no change notification.
                updatedCount = db.update("call_log", values, selection, selectionArgs);
        }

        return updatedCount;
    }

    private int deleteConversationsForThread(SQLiteDatabase db, int threadId) {
        // The thread id is bound as an argument rather than concatenated into the clause.
        return db.delete("im_conversation", "thread_id = ? ", new String[]{String.valueOf(threadId)});
    }

    private void notifyThreadsChanged() {
        // Threads-list observers watch ThreadTable.CONTENT_URI plus "simple", and every message or
        // thread change notifies this URI.
        Uri changeUri = Uri.withAppendedPath(ThreadTable.CONTENT_URI, "simple");
        this.notifyUriChanged(changeUri);
    }

    private void notifyUriChanged(Uri changeUri) {
        // getContext can return null, and in that case the notification is skipped.
        Context context = this.getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(changeUri, null);
        }

    }

    private void notifyIfUpdated(int updatedCount, int threadId) {
        if (updatedCount > 0) {
            this.notifyConversationChanged(threadId);
            this.notifyThreadsChanged();
        }

    }

    /**
     * Prefixes the id taken from the last path segment. For example, .../threads/5 with column _id
     * and selection "read=0" gives "_id = 5 AND read=0", while a null or empty selection leaves
     * "_id = 5".
     */
    private String buildIdSelection(Uri uri, String idColumnName, String selection) {
        String id = uri.getLastPathSegment();
        String selectionQuery = idColumnName + " = " + id;
        if (selection != null && !selection.equals("")) {
            selectionQuery = selectionQuery + " AND " + selection;
        }

        return selectionQuery;
    }

    /**
     * Uses the same joining rule as buildIdSelection, with a fixed base clause in place of a path
     * id.
     */
    private String andSelection(String baseQuery, String selection) {
        String selectionQuery = baseQuery;
        if (selection != null && !selection.equals("")) {
            selectionQuery = baseQuery + " AND " + selection;
        }

        return selectionQuery;
    }

    private Uri buildMessageUri(long rowId, Uri uri) {
        // SQLiteDatabase.insert returns -1 on failure, so a non-positive id becomes an
        // SQLException instead of a URI. Row 42 becomes ConversationTable.CONTENT_URI/msgId/42,
        // the form that code 7 matches.
        if (rowId <= 0L) {
            throw new SQLException("Problem while inserting into uri: " + uri);
        } else {
            return ConversationTable.CONTENT_URI.buildUpon().appendPath("msgId").appendPath(String.valueOf(rowId)).build();
        }
    }

    private int queryThreadIdById(int _id) {
        String selection = "_id=" + _id;
        return this.queryThreadIdBySelection(selection);
    }

    private int queryThreadIdBySelection(String selection) {
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        // Only the first matching row is read; the result is 0 when nothing matches.
        Cursor cursor = db.query("im_conversation", THREAD_ID_PROJECTION, selection, null, null, null, null);
        int threadId = 0;
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            threadId = cursor.getInt(0);
        }

        cursor.close();
        return threadId;
    }

    private void notifyConversationChanged(int thread_id) {
        // Builds ConversationTable.CONTENT_URI/<thread_id>, the per-thread form that code 4
        // matches.
        Uri changeUri = ContentUris.withAppendedId(ConversationTable.CONTENT_URI, (long) thread_id);
        this.notifyUriChanged(changeUri);
    }
}
