package valnorel;

/**
 * Failure of a CoreEngine call. The engine's own exception is kept as the cause.
 */
public class CoreException extends Exception {
    public CoreException(String message) {
        super(message);
    }

    public CoreException(Throwable cause) {
        super(cause);
    }
}
