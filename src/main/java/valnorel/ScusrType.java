package valnorel;

/**
 * <p>Secure (TLS) user type.</p>

 */
public enum ScusrType {
    E_SCUSR_COMMON
}
