/*
 * Loads contacts through the normal CursorLoader query and, when includeProfile is set, puts the
 * device owner's profile rows in front of them. The profile rows are copied into an in-memory
 * cursor. Both are joined in a MergeCursor whose extras come from the contacts cursor.
 * setProjection must be called before loading, because the profile copy reuses the saved
 * projection for its query and its columns.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.List;

public class ProfileMergeCursorLoader extends CursorLoader {
    private String[] projection;
    private boolean includeProfile;

    protected ProfileMergeCursorLoader(Context context) {
        super(context);
    }

    public void setIncludeProfile(boolean includeProfile) {
        this.includeProfile = includeProfile;
    }

    @Override
    public Cursor loadInBackground() {
        final List<Cursor> list = new ArrayList<>();

        // The profile cursor is added first, so profile rows come before contact rows in the
        // merged result.
        if (includeProfile) {
            list.add(loadProfileCursor());
        }

        Cursor contacts = null;
        try {
            // If the query throws either caught exception, contacts stays null and only the
            // profile rows remain.
            contacts = super.loadInBackground();
        } catch (NullPointerException ignored) {
        } catch (SecurityException ignored) {
        }

        list.add(contacts);

        final Cursor resultCursor = contacts;

        return new MergeCursor(list.toArray(new Cursor[list.size()])) {
            @Override
            public Bundle getExtras() {
                // When the contacts query failed there is no cursor to ask, so an empty Bundle
                // stands in.
                return resultCursor == null ? new Bundle() : resultCursor.getExtras();
            }
        };
    }

    @Override
    public void setProjection(String[] projection) {
        super.setProjection(projection);
        // A copy of the projection is kept here because the profile query must request the same
        // columns as the contacts query.
        this.projection = projection;
    }

    private MatrixCursor loadProfileCursor() {
        final Cursor cursor = getContext().getContentResolver().query(ContactsContract.Profile.CONTENT_URI, projection, null, null, null);

        if (cursor == null)
            return null;

        try {
            MatrixCursor profile = new MatrixCursor(projection);
            Object[] array = new Object[projection.length];

            while (cursor.moveToNext()) {
                for (int i = 0; i < array.length; ++i) {
                    // Every column is read as a string, so numeric profile values become their
                    // string forms in the copied rows.
                    array[i] = cursor.getString(i);
                }

                profile.addRow(array);
            }

            return profile;
        } finally {
            // The source cursor is closed even if copying throws; the MatrixCursor keeps its own
            // copies of the row values.
            cursor.close();
        }
    }
}
