package valnorel;

/**
 * Payload the engine hands to onNotification and takes in b and h3. The Java side reads nothing
 * from it.
 */
public final class Notification2 {
}
