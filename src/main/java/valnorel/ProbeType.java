package valnorel;

/**
 * <p>Type of the performed probe.</p>

 */
public enum ProbeType {
  /**
   * E_PROBE_UNKNOWN is declared first, so its ordinal is 0.
   */
  E_PROBE_UNKNOWN, E_PROBE_CONFIG, E_PROBE_TLS, E_PROBE_TCP, E_PROBE_UDP
}
