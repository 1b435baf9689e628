/*
 * Conference state, id 9: sets it on the call, reports the conference update, then signals that
 * the call list changed.
 */
package valnorel;

public class ConferenceState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
        callManager.onConferenceUpdated(call);
        callManager.notifyCallListChanged();
    }

    @Override
    public int getId() {
        return 9;
    }
}
