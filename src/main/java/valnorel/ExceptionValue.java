/*
 * Writes a throwable's stack trace text under key "8" and a short hex hash of its call sites under
 * key "9". When no throwable was given, both keys are written as empty strings.
 */
package valnorel;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

class ExceptionValue implements ReportValue {
    private final Throwable throwable;

    ExceptionValue(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public void collect(JSONObject report) throws JSONException {
        if (this.throwable != null) {
            report.put(String.valueOf(8), this.stackTraceString(this.throwable));
            report.put(String.valueOf(9), this.stackTraceHash(this.throwable));
        } else {
            report.put(String.valueOf(8), "");
            report.put(String.valueOf(9), "");
        }
    }

    /**
     * Prints every throwable in the cause chain, starting with the outermost, into one string.
     */
    private String stackTraceString(Throwable throwable) {
        Writer sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable t1 = throwable;
        while (t1 != null) {
            t1.printStackTrace(pw);
            t1 = t1.getCause();
        }
        String stacktrace = sw.toString();
        pw.close();
        try {
            sw.close();
        } catch (IOException e) {
            // closing a StringWriter has no effect
        }
        return stacktrace;
    }

    /**
     * The hash input uses only class and method names, ignoring line numbers and messages, so one
     * code path yields one hash even when lines move. The String.hashCode result is rendered as
     * unsigned hex, so -1 becomes "ffffffff".
     */
    private String stackTraceHash(Throwable throwable) {
        StringBuilder builder = new StringBuilder();

        Throwable t1 = throwable;
        while (t1 != null) {
            StackTraceElement[] trace = t1.getStackTrace();
            for (StackTraceElement element : trace) {
                builder.append(element.getClassName());
                builder.append(element.getMethodName());
            }
            t1 = t1.getCause();
        }
        return Integer.toHexString(builder.toString().hashCode());
    }
}
