/*
 * Persists an account's number-rewriting settings, inherited from AccountRewriteSettings, to and
 * from the number_prefix table. toContentValues and readFromCursor map the same six non-key
 * columns. Column names differ from field names, so the pairing in both methods must change
 * together.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class NumberPrefixTable extends AccountRewriteSettings {
    /**
     * Computed once at class load and wrapped in single quotes, so it can be spliced into SQL as a
     * string literal.
     */
    public static final String COUNTRY_ISO = ("'" + DeviceUtils.getCountryIso() + "'");
    public static final String[] PROJECTION = new String[]{"id", "account_id", "enable_strip_dial_characters", "characters_to_strip", "enablen_number_rewriting", "number_routing_country", "number_rewriting_prefix"};
    /**
     * Uses the same quoting for the string at config key 213, read once when the class loads.
     */
    public static final String QUOTED_SETTING_VALUE = ("'" + ConfigProvider.getConfigStore().getString(213) + "'");

    /**
     * Omits id so inserts take the AUTOINCREMENT value. Booleans are stored as 1 or 0, which
     * readFromCursor compares against 1.
     */
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put("account_id", Integer.valueOf(accountId));
        value.put("enable_strip_dial_characters", Boolean.valueOf(rewriteIncoming));
        value.put("characters_to_strip", numberRewritingPattern);
        value.put("enablen_number_rewriting", Boolean.valueOf(rewriteOutgoing));
        value.put("number_routing_country", numberRewritingCountry);
        value.put("number_rewriting_prefix", numberRewritingPrefix);
        return value;
    }

    public void readFromCursor(Cursor c) {
        ContentValues value = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, value);
        Integer intValHolder = value.getAsInteger("id");
        if (intValHolder != null) {
            id = intValHolder.intValue();
        }
        intValHolder = value.getAsInteger("account_id");
        if (intValHolder != null) {
            accountId = intValHolder.intValue();
        }
        intValHolder = value.getAsInteger("enable_strip_dial_characters");
        if (intValHolder != null) {
            // Any stored value other than 1, including 0, reads as false.
            rewriteIncoming = intValHolder.intValue() == 1;
        }
        String strValHolder = value.getAsString("characters_to_strip");
        if (strValHolder != null) {
            numberRewritingPattern = strValHolder;
        }
        intValHolder = value.getAsInteger("enablen_number_rewriting");
        if (intValHolder != null) {
            rewriteOutgoing = intValHolder.intValue() == 1;
        }
        strValHolder = value.getAsString("number_routing_country");
        if (strValHolder != null) {
            numberRewritingCountry = strValHolder;
        }
        strValHolder = value.getAsString("number_rewriting_prefix");
        if (strValHolder != null) {
            numberRewritingPrefix = strValHolder;
        }
    }

    public static void createTable(SQLiteDatabase db) {
        // Both flags default to 0 (off). The three text columns may be NULL, in which case
        // readFromCursor keeps the object's current strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "account_id INTEGER NOT NULL," + "enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0," + "characters_to_strip VARCHAR(128)," + "enablen_number_rewriting INTEGER NOT NULL DEFAULT 0," + "number_routing_country VARCHAR(128)," + "number_rewriting_prefix VARCHAR(128)" + " );");
    }
}
