/*
 * Destination for tagged log lines that can also return its collected log as one string.
 */
package valnorel;

public interface LogSink {

    void log(String tag, String message);

    String exportLog() throws LogExportException;

}
