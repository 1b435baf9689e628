/*
 * Base for hold-related states, id 6: sets the state on the call and reports the update;
 * subclasses add their own steps before calling it.
 */
package valnorel;

public abstract class HoldingState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
        callManager.onCallUpdated(call);
    }

    @Override
    public int getId() {
        return 6;
    }

}
