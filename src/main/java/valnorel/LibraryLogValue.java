/*
 * Writes the same key "15" as LibraryLogNativeValue, but skips it entirely until the app reports
 * it is configured, and logs export failures only at debug level.
 */
package valnorel;

import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryLogValue implements ReportValue {
    private final LogFileManager libraryLog;

    LibraryLogValue(LogFileManager libraryLog) {
        this.libraryLog = libraryLog;
    }

    @Override
    public void collect(JSONObject reportJson) throws JSONException {
        // Returning early leaves key 15 absent from the report, rather than present with an empty
        // value.
        if (!ValnorelApp.getInstance().isConfigured() || this.libraryLog == null) return;

        String exportedLibraryLog = "";
        try {
            exportedLibraryLog = this.libraryLog.exportLog();
        } catch (LogExportException e) {
            Log.d("LibraryLogValue", "collect: Cannot export library log", e);
        }
        reportJson.put(String.valueOf(15), exportedLibraryLog);
    }
}
