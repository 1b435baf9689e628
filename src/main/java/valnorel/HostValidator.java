package valnorel;

/**
 * Check of an optional host field such as the outbound proxy.
 */
public final class HostValidator {
    private HostValidator() {
    }

    /**
     * An empty host passes, since the field may be left out; any other value must pass
     * DomainValidator.
     */
    public static boolean isValid(String host) {
        return host == null || host.isEmpty() || DomainValidator.isValid(host);
    }
}
