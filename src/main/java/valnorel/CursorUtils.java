/*
 * Helpers to copy, test and close Android cursors without letting cursor failures escape to the
 * caller.
 */
package valnorel;

import android.database.Cursor;
import android.database.MatrixCursor;

public final class CursorUtils {

    /**
     * Copies every row into an in-memory MatrixCursor, reading each column as a string; the source
     * ends up past its last row and is left open for the caller to close.
     */
    public static Cursor copyCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        int columnCount = cursor.getColumnCount();
        // hasRows also positions the cursor on the first row, which the do-while loop relies on.
        if (hasRows(cursor)) {
            do {
                Object[] values = new Object[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    values[i] = cursor.getString(i);
                }
                copy.addRow(values);
            } while(cursor.moveToNext());
        }

        return copy;
    }

    public static boolean hasRows(Cursor cursor) {

		boolean result = false;
		try {
        	// Any exception from the cursor is treated as having no rows.
        	if (cursor.moveToFirst() && cursor.getCount() > 0) {
            	result = true;
			}
		} catch (Exception e) {
        	result = false;
		}
		return result;
	}

    public static void closeCursorSafely(Cursor cursor) {
        if (isCursorOpen(cursor)) {
            cursor.close();
        }

    }

    /**
     * Null, closed or throwing cursors all count as not open, so closeCursorSafely skips them.
     */
    private static boolean isCursorOpen(Cursor cursor) {

		boolean result = false;

		try {

			if (cursor != null && !cursor.isClosed()) {
				result = true;
			}

		} catch (Exception ex) {

			result = false;
		}

		return result;
	}
}
