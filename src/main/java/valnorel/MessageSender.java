/*
 * Defines one send operation that reports failure by throwing SendException.
 */
package valnorel;

public interface MessageSender {
    public abstract void send() throws SendException;
}
