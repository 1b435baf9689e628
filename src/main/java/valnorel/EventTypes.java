/*
 * Empty marker classes for connected, disconnected and idle events, told apart only by their type.
 */
package valnorel;

public class EventTypes {

    public static class ConnectedEvent {
    }

    public static class DisconnectedEvent {
    }

    public static class IdleEvent {
    }
}
