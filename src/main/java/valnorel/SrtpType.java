package valnorel;

/**
 * <p>SRTP key exchange type.</p>

 */
public enum SrtpType {
    E_SRTP_SDES
}
