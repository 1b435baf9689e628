package valnorel;

/**
 * Thrown by the native engine methods of CallManagerNative. The message names the failed call and
 * its result, e.g. "registerUser | WAIT". JNI builds it through the String constructor.
 */
public class SettingsException extends AccountException3 {
    public SettingsException(String message) {
        super(message);
    }
}
