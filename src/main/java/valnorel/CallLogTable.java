/*
 * Holds the call_log content URI, built under the ValnorelContentProvider base URI, and the SQL
 * that creates the call_log table. The three nested interfaces declare no members.
 */
package valnorel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.valnorel.android.context.database.ValnorelContentProvider;

public final class CallLogTable {

    public interface CallLogColumns extends BaseColumns {
    }

    public interface CallLogFields {
    }

    public interface CallLogQueries {
    }

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_log");

    public static String getCreateTableSql() {
        // IF NOT EXISTS makes the statement do nothing when the table is already there.
        // presentation, is_new and mark_local default to 1 and is_read to 0, so inserts may leave
        // them out.
        return "CREATE TABLE IF NOT EXISTS call_log(" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "number TEXT," + "date INTEGER," + "duration INTEGER," + "type INTEGER," + "cached_name TEXT," + "cached_number_type INTEGER," + "cached_number_label TEXT," + "presentation INTEGER NOT NULL DEFAULT 1," + "country_iso VARCHAR(16)," + "cached_lookup_uri TEXT," + "cached_matched_number TEXT," + "cached_photo_id INTEGER," + "cached_formatted_number TEXT," + "is_new INTEGER NOT NULL DEFAULT 1," + "is_read INTEGER NOT NULL DEFAULT 0," + "cached_normalized_number TEXT," + "mark_local INTEGER NOT NULL DEFAULT 1," + "caller_id TEXT" + " );";
    }
}
