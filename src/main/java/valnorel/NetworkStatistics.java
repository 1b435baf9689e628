/*
 * Maps per-call media statistics between the fields inherited from CallSource and the
 * network_statistic_table schema. toContentValues builds a row for insert or update, and readFrom
 * fills the object back from a cursor row. copyFrom takes fresh counters from another CallSource
 * while keeping this object's link to the call. The key column network_statistic_id is never
 * written here, so new rows get their id from AUTOINCREMENT.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class NetworkStatistics extends CallSource implements CursorReadable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "network_statistics");
    /**
     * Lists every schema column with the key first. readFrom ignores the key, so loading a row
     * through this projection leaves no id on the object.
     */
    public static final String[] PROJECTION = new String[]{"network_statistic_id", "native_dialer_id", "local_call_log_id", "total_input_packets", "total_input_bytes", "total_input_bytes_payload", "current_input_bitrate", "average_input_bitrate", "total_output_packets", "total_output_bytes", "total_output_bytes_payload", "current_output_bitrate", "average_output_bitrate", "current_input_loss_permill", "current_input_jitter_ms"};

    /**
     * Writes the two call-link ids and twelve counters. Leaving out network_statistic_id lets the
     * same values serve inserts and updates without disturbing the key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("native_dialer_id", Integer.valueOf(nativeDialerId));
        values.put("local_call_log_id", Integer.valueOf(localCallLogId));
        values.put("total_input_packets", Long.valueOf(totalInputPackets));
        values.put("total_input_bytes", Long.valueOf(totalInputBytes));
        values.put("total_input_bytes_payload", Long.valueOf(totalInputBytesPayload));
        values.put("current_input_bitrate", Long.valueOf(currentInputBitrate));
        values.put("average_input_bitrate", Long.valueOf(averageInputBitrate));
        values.put("total_output_packets", Long.valueOf(totalOutputPackets));
        values.put("total_output_bytes", Long.valueOf(totalOutputBytes));
        values.put("total_output_bytes_payload", Long.valueOf(totalOutputBytesPayload));
        values.put("current_output_bitrate", Long.valueOf(currentOutputBitrate));
        values.put("average_output_bitrate", Long.valueOf(averageOutputBitrate));
        values.put("current_input_loss_permill", Integer.valueOf(currentInputLossPermill));
        values.put("current_input_jitter_ms", Integer.valueOf(currentInputJitterMs));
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
        Long value_Long = values.getAsLong("total_input_packets");
        if (value_Long != null) {
            totalInputPackets = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_input_bytes");
        if (value_Long != null) {
            totalInputBytes = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_input_bytes_payload");
        if (value_Long != null) {
            totalInputBytesPayload = value_Long.intValue();
        }
        value_Long = values.getAsLong("current_input_bitrate");
        if (value_Long != null) {
            currentInputBitrate = value_Long.intValue();
        }
        value_Long = values.getAsLong("average_input_bitrate");
        if (value_Long != null) {
            averageInputBitrate = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_output_packets");
        if (value_Long != null) {
            totalOutputPackets = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_output_bytes");
        if (value_Long != null) {
            totalOutputBytes = value_Long.intValue();
        }
        value_Long = values.getAsLong("total_output_bytes_payload");
        if (value_Long != null) {
            totalOutputBytesPayload = value_Long.intValue();
        }
        value_Long = values.getAsLong("current_output_bitrate");
        if (value_Long != null) {
            currentOutputBitrate = value_Long.intValue();
        }
        value_Long = values.getAsLong("average_output_bitrate");
        if (value_Long != null) {
            averageOutputBitrate = value_Long.intValue();
        }
        value_Int = values.getAsInteger("current_input_loss_permill");
        if (value_Int != null) {
            currentInputLossPermill = value_Int.intValue();
        }
        value_Int = values.getAsInteger("current_input_jitter_ms");
        if (value_Int != null) {
            currentInputJitterMs = value_Int.intValue();
        }
    }

    /**
     * Copies the twelve counters but not nativeDialerId or localCallLogId, so a refreshed snapshot
     * stays attached to the same call.
     */
    public void copyFrom(CallSource stats) {
        totalInputPackets = stats.getTotalInputPackets();
        totalInputBytes = stats.getTotalInputBytes();
        totalInputBytesPayload = stats.getTotalInputBytesPayload();
        currentInputBitrate = stats.getCurrentInputBitrate();
        averageInputBitrate = stats.getAverageInputBitrate();
        totalOutputPackets = stats.getTotalOutputPackets();
        totalOutputBytes = stats.getTotalOutputBytes();
        totalOutputBytesPayload = stats.getTotalOutputBytesPayload();
        currentOutputBitrate = stats.getCurrentOutputBitrate();
        averageOutputBitrate = stats.getAverageOutputBitrate();
        currentInputLossPermill = stats.getCurrentInputLossPermill();
        currentInputJitterMs = stats.getCurrentInputJitterMs();
    }

    public static void createTable(SQLiteDatabase db) {
        // Counters are NOT NULL with a default of 0, so a row inserted with only the ids still
        // reads back as zeros. The two id columns may be NULL, and readFrom skips them when they
        // are.
        db.execSQL("CREATE TABLE IF NOT EXISTS network_statistic_table ( network_statistic_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "native_dialer_id INTEGER," + "local_call_log_id INTEGER," + "total_input_packets INTEGER NOT NULL DEFAULT 0," + "total_input_bytes INTEGER NOT NULL DEFAULT 0," + "total_input_bytes_payload INTEGER NOT NULL DEFAULT 0," + "current_input_bitrate INTEGER NOT NULL DEFAULT 0," + "average_input_bitrate INTEGER NOT NULL DEFAULT 0," + "total_output_packets INTEGER NOT NULL DEFAULT 0," + "total_output_bytes INTEGER NOT NULL DEFAULT 0," + "total_output_bytes_payload INTEGER NOT NULL DEFAULT 0," + "current_output_bitrate INTEGER NOT NULL DEFAULT 0," + "average_output_bitrate INTEGER NOT NULL DEFAULT 0," + "current_input_loss_permill INTEGER NOT NULL DEFAULT 0," + "current_input_jitter_ms INTEGER NOT NULL DEFAULT 0" + " );");
    }
}
