/*
 * Peer dialog states from trying through confirmed to terminated, plus unknown.
 */
package valnorel;

/**
 * <p>Peer state.</p>

 */
public enum PeerState {
  E_PEER_TRYING, E_PEER_PROCEEDING, E_PEER_EARLY, E_PEER_CONFIRMED, E_PEER_TERMINATED, E_PEER_UNKNOWN
}
