package valnorel;

/**
 * <p>SIP transport type.</p>

 */
public enum TransportType {
    E_TRANSPORT_UNKNOWN,
    E_TRANSPORT_UDP,
    E_TRANSPORT_TCP,
    E_TRANSPORT_TLS;

    /**
     * The value must match a constant name exactly, as stored with the account.
     */
    public static TransportType fromString(String value) {
        return Enum.valueOf(TransportType.class, value);
    }
}
