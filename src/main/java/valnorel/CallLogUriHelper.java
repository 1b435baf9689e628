package valnorel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

/**
 * Column order of the app's call_log rows as the call log screens read them, and readers for the
 * columns that are not read by index at the call sites.
 */
public final class CallLogUriHelper {

    /**
     * Index 1 number, 2 date, 3 duration, 4 type, 5 to 7 cached name, number type and label, 10
     * cached lookup uri, 11 matched number, 12 photo id, 13 formatted number and 15 caller id.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "number",
            "date",
            "duration",
            "type",
            "cached_name",
            "cached_number_type",
            "cached_number_label",
            "presentation",
            "country_iso",
            "cached_lookup_uri",
            "cached_matched_number",
            "cached_photo_id",
            "cached_formatted_number",
            "cached_normalized_number",
            "caller_id"
    };

    private static final int ID = 0;
    private static final int PRESENTATION = 8;
    private static final int COUNTRY_ISO = 9;
    private static final int NORMALIZED_NUMBER = 14;

    private CallLogUriHelper() {
    }

    /**
     * The content uri of the row the cursor stands on, for example ".../call_log/42".
     */
    public static Uri getCallLogUri(Cursor cursor) {
        return ContentUris.withAppendedId(CallLogTable.CONTENT_URI, cursor.getLong(ID));
    }

    public static int getNumberPresentation(Cursor cursor) {
        return cursor.getInt(PRESENTATION);
    }

    public static String getCountryIso(Cursor cursor) {
        return cursor.getString(COUNTRY_ISO);
    }

    public static String getNormalizedNumber(Cursor cursor) {
        return cursor.getString(NORMALIZED_NUMBER);
    }
}
