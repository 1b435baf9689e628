package valnorel;

/**
 * <p>TLS method of the secure transport. The preference stores its name.</p>

 */
public enum TlsMethod {
    E_SECURE_SSLv23,
    E_SECURE_TLSv1
}
