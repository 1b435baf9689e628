package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Background queries and updates on the app's call log around missed calls: the new missed calls
 * for the tab badge and the notification, marking them read or old, and the caller id lookup of
 * a number.
 */
public class CallLogIntegrator extends AsyncQueryHandler {

    /**
     * Results of the queries. Each receiver overrides the callbacks it needs.
     */
    public interface ContactQueryListener {
        /**
         * The new missed calls, one row each, started by startQuery().
         */
        default void onQueryComplete(Cursor cursor) {
        }

        /**
         * Returns true when the receiver keeps the cursor.
         */
        default boolean onCursorFetched(Cursor cursor) {
            return false;
        }

        /**
         * The call log rows of a looked-up number, newest first, started by lookup(). Returns true
         * when the receiver keeps the cursor.
         */
        default boolean onCursorLoaded(Cursor cursor) {
            return false;
        }

        default void onCursorReset(Cursor cursor) {
        }
    }

    private static final int TOKEN_MISSED_CALLS = 1;
    private static final int TOKEN_LOOKUP = 2;
    private static final int TOKEN_MARK_READ = 3;
    private static final int TOKEN_MARK_OLD = 4;
    /**
     * Call type 3 is a missed call.
     */
    private static final String NEW_MISSED_SELECTION = "type = 3 AND is_new = 1";

    private final ContactQueryListener listener;

    /**
     * A null listener is allowed when only updates are started.
     */
    public CallLogIntegrator(Context context, ContactQueryListener listener) {
        super(context.getContentResolver());
        this.listener = listener;
    }

    /**
     * The call log uri that returns at most limit rows.
     */
    public Uri buildUri(int limit) {
        return CallLogTable.CONTENT_URI.buildUpon()
                .appendPath("limit")
                .appendPath(Integer.toString(limit))
                .build();
    }

    /**
     * Selects the missed calls not yet seen in the call log.
     */
    public String getSelection() {
        return NEW_MISSED_SELECTION;
    }

    /**
     * Queries the new missed calls; the result goes to onQueryComplete.
     */
    public void startQuery() {
        cancelOperation(TOKEN_MISSED_CALLS);
        startQuery(TOKEN_MISSED_CALLS, null, buildUri(1000), new String[]{"_id"}, getSelection(), null, null);
    }

    /**
     * Queries the call log rows with this number; the result goes to onCursorLoaded.
     */
    public void lookup(String number) {
        startQuery(TOKEN_LOOKUP, null, buildUri(1000), CallLogUriHelper.PROJECTION, "number = ?",
                new String[]{number}, "date DESC");
    }

    public void markMissedCallsRead() {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        startUpdate(TOKEN_MARK_READ, null, CallLogTable.CONTENT_URI, values, "type = 3 AND is_read = 0", null);
    }

    public void markNewCallsOld() {
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        startUpdate(TOKEN_MARK_OLD, null, CallLogTable.CONTENT_URI, values, "is_new = 1", null);
    }

    /**
     * Marks the missed calls read, as when the missed-call notification is dismissed.
     */
    public void clearMissedCalls() {
        markMissedCallsRead();
    }

    /**
     * Marks all calls old, so none counts as new any more.
     */
    public void clearCallLog() {
        markNewCallsOld();
    }

    /**
     * Drops pending queries, so their results are no longer delivered.
     */
    public void stop() {
        cancelOperation(TOKEN_MISSED_CALLS);
        cancelOperation(TOKEN_LOOKUP);
    }

    /**
     * Counts the new missed calls again.
     */
    public void start() {
        startQuery();
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (listener == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (token == TOKEN_MISSED_CALLS) {
            listener.onQueryComplete(cursor);
        } else if (token == TOKEN_LOOKUP) {
            if (!listener.onCursorLoaded(cursor) && cursor != null) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
