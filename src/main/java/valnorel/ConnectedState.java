/*
 * Connected state, id 5: sets it, reports connection and start to the registry, runs
 * VideoCallActions.onCallStarted when VideoCapabilities lists the call id, and reports the update
 * last.
 */
package valnorel;

public class ConnectedState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
        call.setCallState(this);
        callManager.onCallConnected();
        callManager.onCallStarted(call);
        if (VideoCapabilities.isBlockedNumber(call.getId())) {
            VideoCallActions videoCallActions = new VideoCallActions(call);
            videoCallActions.onCallStarted();
        }
        callManager.onCallUpdated(call);
    }

    @Override
    public int getId() {
        return 5;
    }

}
