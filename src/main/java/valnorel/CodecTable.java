/*
 * Lists the column names of the codec table for queries and supplies the default codec rows, as
 * ContentValues, from DatabaseMigrator.defaultCodecs.
 */
package valnorel;

import android.content.ContentValues;

import java.util.List;

public class CodecTable {

    public static final String[] PROJECTION = new String[]{
            "codec_id",
            "name",
            "enum_name",
            "codec_order",
            "is_enabled",
            "is_active",
            "codec_conf_id",
            "codec_type"
    };

    public static List<ContentValues> getCodecs() {
        return DatabaseMigrator.defaultCodecs();
    }
}
