package valnorel;

/**
 * Contact availability
 */
public enum ContactState {
    
    /** Offline. */
    CONTACT_STATE_OFFLINE,
    
    /** Online. */
    CONTACT_STATE_ONLINE,
    
    /** State not applicable/unknown */
    CONTACT_STATE_UNKNOWN
}
