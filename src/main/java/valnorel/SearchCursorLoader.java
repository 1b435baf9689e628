/*
 * Runs a contact search against the app database off the main thread and returns the results as a
 * MatrixCursor with the adapter's contact columns. setQuery must be called before loading; it
 * normalizes the text and builds the search parameters from the current settings. The last
 * delivered cursor is kept and redelivered on start. A content observer registered on first
 * delivery forces a reload when ContactSearcher.CONTENT_URI changes. Cursors are closed when
 * replaced, canceled or reset, and the observer is removed on cancel or reset.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

public class SearchCursorLoader extends AsyncTaskLoader<Cursor> {

    private String query;
    private Cursor lastCursor;
    private ForceLoadContentObserver observer;
    private SearchQuery searchParams;
    private final Context context;

    SearchCursorLoader(Context context) {
        super(context);
        this.context = context;
    }

    public void setQuery(String query) {
        // Settings are read at call time; later settings changes take effect only on the next
        // setQuery.
        this.query = SearchQuery.normalize(query, SearchSettings.getCurrent());
        searchParams = new SearchQuery(this.query, SearchSettings.getCurrent());
    }

    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);

        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        // A canceled result is never delivered, so it is closed here. Because the observer was
        // also removed, the next delivery registers a new one.
        closeCursor(cursor);
    }

    @Override
    public Cursor loadInBackground() {
        if (!PermissionHelperFactory.contactsHelper().arePermissionsGranted(context)) {
            // Without the permission an empty cursor with the same columns is returned, so the
            // adapter binds no rows instead of failing.
            return new MatrixCursor(BaseContactAdapter.ContactsColumnNames.COLUMNS);
        }
        SQLiteDatabase db = ValnorelDatabase.getInstance().getDatabase();
        ArrayList<ContactSearcher.ContactSearchResult> results = ContactSearcher.getInstance(context, db).search(query, searchParams);

        MatrixCursor matrix = new MatrixCursor(BaseContactAdapter.ContactsColumnNames.COLUMNS);
        // addRow copies the values, so one array serves every row. Indexes 1 and 2 are never
        // assigned and stay null in each row.
        Object[] values = new Object[BaseContactAdapter.ContactsColumnNames.COLUMNS.length];

        for (ContactSearcher.ContactSearchResult row : results) {
            values[0] = row.contactId;
            values[3] = row.photoId;
            values[4] = row.id;
            values[5] = row.displayName;
            values[6] = row.isPrimary;
            values[7] = row.rawContactId;
            matrix.addRow(values);
        }
        return matrix;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // A result that arrives after reset is closed and dropped.
        if (isReset()) {
            closeCursor(cursor);
            return;
        }

        Cursor oldCursor = lastCursor;
        lastCursor = cursor;

        if (observer == null) {
            observer = new ForceLoadContentObserver();
            // Passing true also reports changes to descendant URIs, and each reported change
            // forces a reload.
            context.getContentResolver().registerContentObserver(ContactSearcher.CONTENT_URI, true, observer);
        }

        // While stopped, the cursor is still cached but is not handed to the client until the
        // loader starts again.
        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one is handed over. It is skipped when
        // onStartLoading redelivers the same cursor.
        if (oldCursor != null && oldCursor != cursor) {
            closeCursor(oldCursor);
        }
    }

    @Override
    public void onStartLoading() {
        if (lastCursor != null) {
            deliverResult(lastCursor);
        }
        // A cached cursor is shown without running the query again; fresh data comes from the
        // observer's forced reloads.
        if (lastCursor == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        // Any running load is canceled before the observer and cursor are released.
        onStopLoading();

        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }

        if (lastCursor != null) {
            closeCursor(lastCursor);
            lastCursor = null;
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
