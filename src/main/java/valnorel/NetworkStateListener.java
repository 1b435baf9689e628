package valnorel;

/**
 * Told by NetworkConnectionManager after each change of its network state.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState state);
}
