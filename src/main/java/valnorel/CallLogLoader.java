package valnorel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of the call log list in the background, newest first, and hands the cursor to the
 * listener on the thread that created the loader.
 */
public class CallLogLoader extends AsyncQueryHandler {

    /**
     * Receives the loaded rows of the call log list.
     */
    public interface ContactQueryListener {
        /**
         * Returns true when the listener keeps the cursor; otherwise the loader closes it.
         */
        boolean onCallLogLoaded(Cursor cursor);

        void onCursorReset(Cursor cursor);
    }

    /**
     * Rows read per load. The provider only answers call_log queries that carry a limit.
     */
    private static final int MAX_ROWS = 1000;
    private static final int TOKEN_CALLS = 1;

    private final WeakReference<ContactQueryListener> listener;

    public CallLogLoader(Context context, ContactQueryListener listener) {
        super(context.getContentResolver());
        this.listener = new WeakReference<>(listener);
    }

    /**
     * filterType -1 loads all calls, any other value only calls of that type (3 missed). A positive
     * dateLimit keeps only calls made after that time. A newer load replaces a pending one.
     */
    public void load(int filterType, long dateLimit) {
        cancelOperation(TOKEN_CALLS);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (filterType > -1) {
            where.append("type = ?");
            args.add(Integer.toString(filterType));
        }
        if (dateLimit > 0) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append("date > ?");
            args.add(Long.toString(dateLimit));
        }
        Uri uri = CallLogTable.CONTENT_URI.buildUpon()
                .appendPath("limit")
                .appendPath(Integer.toString(MAX_ROWS))
                .build();
        startQuery(TOKEN_CALLS, null, uri, CallLogUriHelper.PROJECTION,
                where.length() > 0 ? where.toString() : null,
                args.isEmpty() ? null : args.toArray(new String[0]), "date DESC");
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ContactQueryListener target = listener.get();
        if (target == null || !target.onCallLogLoaded(cursor)) {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
