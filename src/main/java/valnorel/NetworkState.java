package valnorel;

/**
 * <p>Network connection state as NetworkConnectionManager tracks it. RECONNECTED follows
 * DISCONNECTED when a network comes back.</p>

 */
public enum NetworkState {
    NOT_CONNECTED,
    CONNECTED,
    DISCONNECTED,
    RECONNECTED
}
