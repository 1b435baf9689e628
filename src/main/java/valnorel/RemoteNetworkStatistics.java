/*
 * Maps the four call-quality figures and two call-link ids held by CallStatus to and from the
 * remote_network_statistics table. toContentValues serves writes, readFrom loads a cursor row, and
 * copyFrom refreshes the figures from another instance. The _id key is neither written nor read
 * here, so its value always comes from the table.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class RemoteNetworkStatistics extends CallStatus implements CursorReadable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "remote_network_statistics");
    /**
     * _id is listed first, but readFrom does not read it.
     */
    public static final String[] PROJECTION = new String[]{"_id", "native_dialer_id", "local_call_log_id", "current_interarrival_jitter_ms", "current_packets_lost_permil", "current_round_trip_time_ms", "total_packets_lost"};

    /**
     * Leaves _id out, so inserts get the AUTOINCREMENT value and updates keep the key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("native_dialer_id", Integer.valueOf(nativeDialerId));
        values.put("local_call_log_id", Integer.valueOf(localCallLogId));
        values.put("current_interarrival_jitter_ms", Integer.valueOf(currentInterarrivalJitterMs));
        values.put("current_packets_lost_permil", Integer.valueOf(currentPacketsLostPermil));
        values.put("current_round_trip_time_ms", Integer.valueOf(currentRoundtripTimeMs));
        values.put("total_packets_lost", Long.valueOf(totalPacketsLost));
        return values;
    }

    @Override
    public void readFrom(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Integer value_Int = values.getAsInteger("native_dialer_id");
        if (value_Int != null) {
            nativeDialerId = value_Int.intValue();
        }
        value_Int = values.getAsInteger("local_call_log_id");
        if (value_Int != null) {
            localCallLogId = value_Int.intValue();
        }
        Long value_Long = values.getAsLong("current_interarrival_jitter_ms");
        if (value_Long != null) {
            currentInterarrivalJitterMs = value_Long.intValue();
        }
        value_Long = values.getAsLong("current_packets_lost_permil");
        if (value_Long != null) {
            currentPacketsLostPermil = value_Long.intValue();
        }
        value_Long = values.getAsLong("current_round_trip_time_ms");
        if (value_Long != null) {
            currentRoundtripTimeMs = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_packets_lost");
        if (value_Long != null) {
            totalPacketsLost = value_Long.intValue();
        }
    }

    /**
     * Refreshes the four metrics from another CallStatus and keeps nativeDialerId and
     * localCallLogId, so the row stays tied to its call.
     */
    public void copyFrom(CallStatus stat) {
        currentRoundtripTimeMs = stat.getCurrentRoundtripTimeMs();
        currentInterarrivalJitterMs = stat.getCurrentInterarrivalJitterMs();
        totalPacketsLost = stat.getTotalPacketsLost();
        currentPacketsLostPermil = stat.getCurrentPacketsLostPermil();
    }

    public static void createTable(SQLiteDatabase db) {
        // Metrics are NOT NULL with a default of 0; the two link ids can be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS remote_network_statistics ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "native_dialer_id INTEGER," + "local_call_log_id INTEGER," + "current_interarrival_jitter_ms INTEGER NOT NULL DEFAULT 0," + "current_packets_lost_permil INTEGER NOT NULL DEFAULT 0," + "current_round_trip_time_ms INTEGER NOT NULL DEFAULT 0," + "total_packets_lost INTEGER NOT NULL DEFAULT 0" + " );");
    }
}
