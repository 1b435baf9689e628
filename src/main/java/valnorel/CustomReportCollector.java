/*
 * Adds the values for one particular report: a time value from the given session id and timestamp,
 * a dump path for the report key, and optionally a log file and a library log. The base
 * ReportCollector calls addCollectors after queuing its shared device values, so these values are
 * collected after those.
 */
package valnorel;

import android.content.Context;

import java.util.Queue;

public class CustomReportCollector extends ReportCollector {
    private final long timestamp;
    private final long sessionId;
    private final String reportKey;
    private String logFileName;
    private String libraryName;
    private String libraryPath;

    public CustomReportCollector(long timestamp, long sessionId, String reportKey) {
        // The short constructor leaves all three optional names null, so only the time value and
        // the dump path are added.
        this(timestamp, sessionId, reportKey, null, null, null);
    }

    public CustomReportCollector(long timestamp, long sessionId, String reportKey, String logFileName, String libraryName, String libraryPath) {
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.reportKey = reportKey;
        this.logFileName = logFileName;
        this.libraryName = libraryName;
        this.libraryPath = libraryPath;
    }

    @Override
    public void addCollectors(Context context, Queue<ReportValue> values) {
        values.add(new TimeValue(this.sessionId, this.timestamp));
        values.add(new DumpPathProvider(this.reportKey));
        addLogSources(context, values);
    }

    private void addLogSources(Context context, Queue<ReportValue> values) {
        // A null or empty name skips that log source. The library path is passed on as given, even
        // when it is null.
        if (this.logFileName != null && !this.logFileName.isEmpty()) {
            values.add(new LogValue(new LogToFile(context, this.logFileName)));
        }

        if (this.libraryName != null && !this.libraryName.isEmpty()) {
            values.add(new LibraryLogNativeValue(new LogFileManager(this.libraryName, this.libraryPath, false)));
        }
    }
}
