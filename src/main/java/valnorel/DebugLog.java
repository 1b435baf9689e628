/*
 * Static helpers that route debug messages to the LogSink supplied by AppServices, build messages
 * with a fixed locale, and log the current stack.
 */
package valnorel;

import java.util.Locale;

public final class DebugLog {
    private DebugLog() {}

    public static void log(String tag, String message) {
        LogSink debugLogger = AppServices.getInstance().getCallInfo();
        // With no sink registered, messages are dropped without error.
        if (debugLogger != null) {
            debugLogger.log(tag, message);
        }
    }

    public static void l(String tag, String message) {
        log(tag, message);
    }

    public static String format(String format, Object... args) {
        // Locale.ENGLISH keeps digits and decimal marks the same on every device locale, so logs
        // stay comparable.
        return String.format(Locale.ENGLISH, format, args);
    }

    public static void logStackTrace(String message){
        // Each frame is logged as its own message, with the given message used as the tag.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            log(message, trace[i].toString());
        }
    }
}
