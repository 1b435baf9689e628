/*
 * Writes a log sink's exported text under key "14". A null sink adds no key, and an export failure
 * is logged and stored as an empty string.
 */
package valnorel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LogValue implements ReportValue {
    private final LogSink logSinkSource;

    LogValue(LogSink logSinkSource) {
        this.logSinkSource = logSinkSource;
    }

    @Override
    public void collect(JSONObject reportJson) throws JSONException {
        String exportedLog;

        if (this.logSinkSource == null)
            return;

        exportedLog = "";
        try {
            exportedLog = this.logSinkSource.exportLog();
        } catch (LogExportException e) {
            Log.e("LogValue", "collect: Cannot export log", e);
        }

        reportJson.put(String.valueOf(14), exportedLog);
    }
}
