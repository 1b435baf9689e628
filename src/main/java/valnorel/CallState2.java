package valnorel;

/**
 * Each shown state returns a distinct id, except both HoldingState subclasses share 6.
 */
public interface CallState2 {

    /**
     * Enter to the state.
     *
     * @param callManager the instance of the call manager.
     * @param call the specific call to handle the state transfer.
     */
    void enter(CallRegistry callManager, Call2 call);

    /**
     * Get the state id of the call.
     *
     * @return the id of the call state.
     */
    int getId();

}
