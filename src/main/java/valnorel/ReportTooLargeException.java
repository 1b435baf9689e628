/*
 * Checked exception raised when a stored report exceeds the read size limit.
 */
package valnorel;

class ReportTooLargeException extends Exception {
  ReportTooLargeException(final String message) {
    super(message);
  }
}
