/*
 * State with id 10: sets it on the call, plays in-call tone 5 and reports the update.
 */
package valnorel;

public class TerminatingState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
    	call.setCallState(this);
    	call.getMediaManager().startInCallTone(5);
        callManager.onCallUpdated(call);
    }

    @Override
    public int getId() {
        return 10;
    }
}
