/*
 * Checked exception thrown by the encrypted converters, carrying either a message or the
 * underlying cause.
 */
package valnorel;

/**
 * Thrown when an encrypted value cannot be created, or cannot be decrypted.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable ex) {
        super(ex);
    }
}
