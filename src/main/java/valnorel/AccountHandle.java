package valnorel;

/**
 * Returned by the engine for a label and account type (native y6). The native side creates it;
 * Java only passes it on.
 */
public class AccountHandle {
}
