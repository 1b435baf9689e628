package valnorel;

/**
 * <p>Account protocol.</p>

 */
public enum Protocol {
    PROTO_UNKNOWN,
    PROTO_SIP,
    PROTO_IAX;

    /**
     * The value must match a constant name exactly, as written by toString.
     */
    public static Protocol fromString(String value) {
        return Enum.valueOf(Protocol.class, value);
    }
}
