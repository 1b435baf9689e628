/*
 * Builds key and value content values that record the running-state setting as the string "false".
 */
package valnorel;

import android.content.ContentValues;

public class SettingsTable {
    public static final String[] PROJECTION = {"key", "value"};

    public static ContentValues buildRunningStateValues() {
        ContentValues values = new ContentValues();
        values.put("key", "com.we.kall.common.model.constant.key.IS_VALNOREL_RUNNING");
        values.put("value", Boolean.FALSE.toString());
        return values;
    }
}
