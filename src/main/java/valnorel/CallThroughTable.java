/*
 * Maps call-through settings between a call_through row and the fields inherited from
 * DialInSettings. toContentValues builds values for writing, fromCursor copies the cursor's
 * current row back into the fields, and createTable makes the table these columns belong to.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CallThroughTable extends DialInSettings {

    public static final String[] PROJECTION = {"id", "account_id", "access_number", "pin", "enabled", "mobile_number"};

    /**
     * id is left out, so on insert the database assigns it through AUTOINCREMENT.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("account_id", Integer.valueOf(this.accountId));
        values.put("enabled", Boolean.valueOf(this.enabled));
        values.put("access_number", this.accessNumber);
        values.put("pin", this.pin);
        values.put("mobile_number", this.mobileNumber);
        return values;
    }

    /**
     * Reads whatever row the cursor is on now, so the caller must position it first. A column that
     * is missing from the row or holds null leaves the matching field at its previous value.
     */
    public void fromCursor(Cursor cursor) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        Integer id = cv.getAsInteger("id");
        if (id != null) {
            this.id = id.intValue();
        }
        Integer accountId = cv.getAsInteger("account_id");
        if (accountId != null) {
            this.accountId = accountId.intValue();
        }
        Integer isEnabled = cv.getAsInteger("enabled");
        if (isEnabled != null) {
            // Only 1 counts as enabled; 0 or any other number gives false, which matches the
            // integer column with default 0 created below.
            this.enabled = isEnabled.intValue() == 1;
        }
        String accessNumberValue = cv.getAsString("access_number");
        if (accessNumberValue != null) {
            this.accessNumber = accessNumberValue;
        }
        String pinValue = cv.getAsString("pin");
        if (pinValue != null) {
            this.pin = pinValue;
        }
        String mobileNumberValue = cv.getAsString("mobile_number");
        if (mobileNumberValue != null) {
            this.mobileNumber = mobileNumberValue;
        }
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS call_through ( " + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "account_id INTEGER NOT NULL," + "enabled INTEGER NOT NULL DEFAULT 0," + "access_number VARCHAR(128)," + "pin VARCHAR(128)," + "mobile_number VARCHAR(128) );");
    }
}
