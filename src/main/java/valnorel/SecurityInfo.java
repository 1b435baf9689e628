package valnorel;

/**
 * <p>ZRTP SAS rendering type.</p>

 */
public enum SecurityInfo {
    E_ZRTP_SAS_B32,
    E_ZRTP_SAS_B256
}
