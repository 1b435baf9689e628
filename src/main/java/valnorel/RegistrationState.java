package valnorel;

/**
 * <p>Registration state of an account user.</p>

 */
public enum RegistrationState {
    NOT_REGISTERED,
    REGISTERING,
    READY,
    FAILED,
    DISCONNECTED
}
