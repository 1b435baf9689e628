/*
 * Chooses and starts the app's log sink, either a logcat logger or a file logger, and keeps it for
 * getLogger. getLogger returns null until a start succeeds.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.we.kall.R;

final class LoggerInitializer {
    private final Context context;
    private LogSink logger;

    LoggerInitializer(Context context) {
        this.context = context;
    }

    /**
     * A true logcat preference always forces logcat. Otherwise the argument is inverted, so
     * passing true selects the file logger and passing false selects logcat.
     */
    void init(boolean enableLogcatFallback) {
        boolean forceLogcat = PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getBoolean(this.context.getString(R.string.pref_key_enable_logcat_logger), false);

        if (forceLogcat) {
            startLogger(true);
        } else {
            startLogger(!enableLogcatFallback);
        }
    }

    void startLogger(boolean isLogCat) {
        LogToFile logFile = null;
        boolean maximumLogLevel;

        try {
            if (isLogCat) {
                this.logger = new LogcatLogger();
                return;
            }

            // Config boolean 1313 is passed to the file logger as its maximum-log-level flag.
            maximumLogLevel = ConfigProvider.getConfigStore().getBoolean(1313);
            logFile = new LogToFile(this.context, maximumLogLevel);
            logFile.start();

            this.logger = logFile;

            // The log name becomes the VoIP user agent only after start() succeeds. If start()
            // throws, the logger field keeps whatever value it had before.
            String logName = logFile.getLogName();
            VoipContext.getInstance().setUserAgent(logName);
        } catch (LogExportException e) {
            Log.d("ValnorelApp", "onCreate: Cannot create logger");
        }
    }

    LogSink getLogger () {
        return this.logger;
    }
}
