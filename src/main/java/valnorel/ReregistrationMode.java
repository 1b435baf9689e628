package valnorel;

/**
 * <p>Keep-alive (re-registration) mode of an account: off, default timeout or a custom one.</p>

 */
public enum ReregistrationMode {
    NO,
    USE_DEFAULT,
    USE_CUSTOM
}
