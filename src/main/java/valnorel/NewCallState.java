/*
 * New-call state, id 1: sets it, hands the call to the registry's onNewCall, then signals a
 * call-list change.
 */
package valnorel;

public class NewCallState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
    	call.setCallState(this);
        callManager.onNewCall(call);
        callManager.notifyCallListChanged();
    }

    @Override
    public int getId() {
        return 1;
    }
}
