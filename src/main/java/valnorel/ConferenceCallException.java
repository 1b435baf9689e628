package valnorel;

/**
 * Thrown by the conference call list when a call does not belong to, or cannot join, a conference.
 */
public class ConferenceCallException extends Exception {
    public ConferenceCallException() {
    }

    public ConferenceCallException(String message) {
        super(message);
    }
}
