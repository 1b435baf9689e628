package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Framework loader for the call log screen. It opens the call log while the list is first loaded
 * through CallLogLoader; the list takes its rows from CallLogLoader, so the result here is not
 * kept.
 */
public final class CallLogLoaderFactory {

    private CallLogLoaderFactory() {
    }

    public static class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final Context context;

        public Callbacks(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The newest row only: the provider answers call_log queries with a limit.
            Uri uri = CallLogTable.CONTENT_URI.buildUpon()
                    .appendPath("limit")
                    .appendPath("1")
                    .build();
            return new CursorLoader(context, uri, CallLogUriHelper.PROJECTION, null, null, "date DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }
}
