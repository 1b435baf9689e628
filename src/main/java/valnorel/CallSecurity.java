/*
 * Call security levels: none, unconfirmed ZRTP, or SRTP keyed by ZRTP or SDES.
 */
package valnorel;

/**
 * <p>Call security level.</p>

 */
public enum CallSecurity {
  E_CALL_SECURITY_NONE, E_CALL_SECURITY_ZRTP_UNCOFRIMED, E_CALL_SECURITY_ZRTP_SRTP, E_CALL_SECURITY_SDES_SRTP
}
