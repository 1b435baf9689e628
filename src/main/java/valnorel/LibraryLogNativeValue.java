/*
 * Writes the exported library log text under key "15". A null log manager adds no key. A failed
 * export is logged as an error and stored as an empty string, so the rest of the report is still
 * built.
 */
package valnorel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryLogNativeValue implements ReportValue {
    private final LogFileManager libraryLog;

    LibraryLogNativeValue(LogFileManager libraryLog) {
        this.libraryLog = libraryLog;
    }

    @Override
    public void collect(JSONObject reportJson) throws JSONException {
        String exportedLibraryLog;

        if (this.libraryLog != null) {
            exportedLibraryLog = "";
            try {
                exportedLibraryLog = this.libraryLog.exportLog();
            } catch (LogExportException e) {
                Log.e("LibraryLogNativeValue", "collect: Cannot export library log", e);
            }
            reportJson.put(String.valueOf(15), exportedLibraryLog);
        }
    }
}
