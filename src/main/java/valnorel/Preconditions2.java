package valnorel;

/**
 * Argument and state checks that fail at once with the standard unchecked exceptions.
 */
public final class Preconditions2 {

    private Preconditions2() {
    }

    /**
     * Returns reference unchanged, so the check can sit inside an assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
