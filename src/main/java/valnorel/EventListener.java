package valnorel;

/**
 * Model for an event listener
 */
public interface EventListener {


    /**
     * Executed when an event is received.
     *
     * @param eventId event identifier
     * @param event   event descriptor
     */
    void onEvent(int eventId, Object event);
}
