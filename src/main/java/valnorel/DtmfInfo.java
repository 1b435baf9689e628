package valnorel;

/**
 * <p>ZRTP authentication tag type.</p>

 */
public enum DtmfInfo {
    E_ZRTP_AUTH_HS32,
    E_ZRTP_AUTH_HS80
}
