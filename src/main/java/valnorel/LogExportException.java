/*
 * Checked exception carrying a message, thrown when a LogSink cannot export its log.
 */
package valnorel;

public class LogExportException extends Exception {
    public LogExportException(String message) {
        super(message);
    }
}
