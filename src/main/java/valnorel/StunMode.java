package valnorel;

/**
 * <p>STUN use of an account: none, the default server or a custom one.</p>

 */
public enum StunMode {
    NO,
    USE_DEFAULT,
    USE_CUSTOM;

    /**
     * The value must match a constant name exactly, as stored with the account.
     */
    public static StunMode fromString(String value) {
        return Enum.valueOf(StunMode.class, value);
    }
}
