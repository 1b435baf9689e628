/*
 * Crash report that does nothing: built with null context and JSON, send always returns false and
 * getType returns null.
 */
package valnorel;

/**
 * Null Crash Report implementation
 */
public final class NullReport extends CrashReport {
    @Override
    public boolean send() throws ReportTooLargeException {
        return false;
    }

    @Override
    protected String getType() {
        return null;
    }


    protected NullReport() throws ReportException {
        super(null, null);
    }
}
