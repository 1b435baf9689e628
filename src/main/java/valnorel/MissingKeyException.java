/*
 * Unchecked exception that ConfigKeyRegistry.requireId throws when a key name has no id.
 */
package valnorel;

public class MissingKeyException extends RuntimeException {
    public MissingKeyException() {
    }

    public MissingKeyException(String message) {
        super(message);
    }
}
