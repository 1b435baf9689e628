package valnorel;

/**
 * Direction of a call, as reported by the stack when the call is accepted.
 */
public enum Response3 {

    /**
     * No explicit values are given, so ordinals follow declaration order.
     */
    CALLDIR_INCOMING,

    CALLDIR_OUTGOING
}
