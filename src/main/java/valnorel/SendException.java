package valnorel;

/**
 * Thrown by a MessageSender when a message cannot be sent or queued.
 */
public class SendException extends Exception {
    public SendException(String message) {
        super(message);
    }
}
