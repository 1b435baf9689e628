package valnorel;

/**
 * {@link Enum} for representing the possible prefix rewrite modes
 */
public enum PrefixRewriteMode {
    /**
     * Disabled prefix rewriting
     */
    DISABLED,
    /**
     * Prefix rewriting in the "before" stage
     */
    BEFORE,
    /**
     * Prefix rewriting in the "after" stage
     */
    AFTER,
    /**
     * Prefix rewriting in both the "before" and the "after" stage
     */
    BOTH;

    public static boolean isBeforeMode(final String value) {
        try {
            // valueOf is case-sensitive and needs the exact constant name. An unknown name returns
            // false, but a null value throws NullPointerException, which is not caught.
            final PrefixRewriteMode mode = PrefixRewriteMode.valueOf(value);
            // BOTH counts as a before mode as well as an after mode.
            return mode.equals(BEFORE) || mode.equals(BOTH);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public static boolean isAfterMode(final String value) {
        try {
            final PrefixRewriteMode mode = PrefixRewriteMode.valueOf(value);
            return mode.equals(AFTER) || mode.equals(BOTH);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

}
