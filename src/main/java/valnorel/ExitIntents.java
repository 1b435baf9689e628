package valnorel;

/**
 * The broadcast that closes the app's open screens when the user exits.
 */
public final class ExitIntents {
    private static final String EXIT_ACTION = "com.valnorel.android.phone.EXIT_VALNOREL";

    private ExitIntents() {
    }

    public static String getExitAction() {
        return EXIT_ACTION;
    }
}
