package valnorel;

/**
 * <p>ZRTP key agreement type.</p>

 */
public enum QualityInfo {
    E_ZRTP_KEY_DH2K,
    E_ZRTP_KEY_DH3K,
    E_ZRTP_KEY_EC25,
    E_ZRTP_KEY_EC38
}
