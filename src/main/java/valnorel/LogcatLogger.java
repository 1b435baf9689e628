/*
 * Sends each entry to Logcat at debug level and keeps nothing, so exportLog always returns null.
 */
package valnorel;

import android.util.Log;

public class LogcatLogger implements LogSink {

    @Override
    public synchronized void log(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public String exportLog() throws LogExportException {
        return null;
    }
}
