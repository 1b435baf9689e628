package valnorel;

/**
 * How the next dialled number is handled: 1 places a call, 2 transfers the current call to it.
 */
public class DialModeState {
    public int dialMode = 1;
}
