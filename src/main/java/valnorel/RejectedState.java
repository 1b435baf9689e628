/*
 * Rejected state, id 7: sets it, records disconnect cause 2, stops all media, reports the update
 * and removes the call id from VideoCapabilities.
 */
package valnorel;

public class RejectedState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
        call.setDisconnectCause(new ErrorInfo(2));
        call.getMediaManager().stopAll();
        callManager.onCallUpdated(call);
        VideoCapabilities.removeBlockedNumber(call.getId());
    }

    @Override
    public int getId() {
        return 7;
    }

}
