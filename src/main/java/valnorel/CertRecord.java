/*
 * Maps a certificate row of cert_table to and from ContentValues and creates that table;
 * toContentValues writes the inherited id and cert, while fromCursor copies only cert from the
 * cursor's current row.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CertRecord extends CertRecordBase {

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // An id of -1 becomes a null cert_id, so inserting these values lets AUTOINCREMENT assign
        // the key.
        if (id != -1) {
            values.put("cert_id", id);
        } else {
            values.putNull("cert_id");
        }
        values.put("cert", cert);
        return values;
    }

    public void fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);

        String value = values.getAsString("cert");
        // A null or absent cert column leaves the current cert unchanged.
        if (value != null) {
            this.cert = value;
        }
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cert_table ( "
                + "cert_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "cert"
                + " VARCHAR(1024) NOT NULL );");
    }

    public static final String[] PROJECTION = new String[]{
            "cert_id",
            "cert"
    };
}
