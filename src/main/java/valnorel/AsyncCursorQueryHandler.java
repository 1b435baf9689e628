/*
 * Wraps AsyncQueryHandler so each query keeps its projection. startQuery packs the caller's cookie
 * and projection into a QueryCookie. onQueryComplete unpacks it, swaps a null cursor for an
 * EmptyCursor with those columns, and passes the caller's own cookie to the abstract
 * onQueryResult.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public abstract class AsyncCursorQueryHandler extends AsyncQueryHandler {

    static class QueryCookie {
        public final Object cookie;
        public final String[] projection;

        private QueryCookie(Object cookie2, String[] projection2) {
            this.cookie = cookie2;
            this.projection = projection2;
        }
    }

    public AsyncCursorQueryHandler(ContentResolver resolver) {
        super(resolver);
    }

    protected abstract void onQueryResult(int i, Object obj, Cursor cursor);

    @Override
    protected void onQueryComplete(int token, Object objCookie, Cursor cursor) {
        // The cast holds because the startQuery override wraps every cookie before the query runs.
        QueryCookie cookie = (QueryCookie) objCookie;
        super.onQueryComplete(token, cookie.cookie, cursor);
        if (cursor == null) {
            // Subclasses never receive a null cursor, only one with zero rows and the requested
            // column names.
            cursor = new EmptyCursor(cookie.projection);
        }
        onQueryResult(token, cookie.cookie, cursor);
    }

    @Override
    public void startQuery(int token, Object obj, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        super.startQuery(token, new QueryCookie(obj, projection), uri, projection, selection, selectionArgs, orderBy);
    }
}
