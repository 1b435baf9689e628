package valnorel;

/**
 * <p>ZRTP hash algorithm.</p>

 */
public enum MediaInfo {
    E_ZRTP_HASH_S256,
    E_ZRTP_HASH_S384
}
