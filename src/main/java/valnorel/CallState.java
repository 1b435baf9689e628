package valnorel;

/**
 * <p>Call state of the accounts, as AccountRegistry2 reports it.</p>

 */
public enum CallState {
    IDLE
}
