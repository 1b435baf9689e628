package valnorel;

/**
 * Thrown by the native engine when it cannot create a user for the given protocol, or rejects a
 * stack setting. It is not an AccountException, so callers catch it separately.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
