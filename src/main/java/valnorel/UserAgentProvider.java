/*
 * Non-instantiable, and getUserAgent always returns null, so callers must handle null.
 */
package valnorel;

public class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String getUserAgent() {
        return null;
    }
}
