/*
 * Contract for objects that fill their own fields from the current row of a Cursor.
 */
package valnorel;

import android.database.Cursor;

public interface CursorReadable {
    void readFrom(Cursor cursor);
}
