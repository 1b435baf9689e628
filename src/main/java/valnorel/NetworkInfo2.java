package valnorel;

/**
 * <p>ZRTP cipher algorithm.</p>

 */
public enum NetworkInfo2 {
    E_ZRTP_CIPHER_AES1
}
