/*
 * Checked, message-only exception declared by crash report constructors; only code in this package
 * can create it.
 */
package valnorel;

public class ReportException extends Exception {
    ReportException(String message) {
        super(message);
    }
}
