/*
 * Defines the call_statistics content URI, a four-column projection, and a method that creates
 * call_statistics_table on the database it is given.
 */
package valnorel;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class CallStatisticsTable extends StatisticsBase {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_statistics");
    public static final String[] PROJECTION = {"call_statistics_id", "net_quality", "codec", "account_id"};

    public static void createTable(SQLiteDatabase database) {
        // The table is named call_statistics_table, not call_statistics as in the URI.
        // net_quality, codec and account_id are NOT NULL, so every insert must supply them.
        database.execSQL("CREATE TABLE IF NOT EXISTS call_statistics_table ( " + "call_statistics_id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "native_dialer_id INTEGER," + "local_call_log_id INTEGER," + "net_quality REAL NOT NULL," + "codec VARCHAR(128) NOT NULL," + "account_id INTEGER NOT NULL" + " );");
    }
}
