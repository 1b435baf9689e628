/*
 * Puts a call into the active state (id 2): it may hold another call, sets the state, starts the
 * timer and automatic recording, stops media, drops a conference this call leads, then reports the
 * update. The call is kept in a field because releaseConference reads it afterwards.
 */
package valnorel;

public class ActiveCallState2 implements CallState2 {

    private Call2 activeCall;

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("ActiveState", "change - start");
		}
		activeCall = call;
        // Read before setCallState, so this is the state being left; only a call leaving 4 or 10
        // puts a different active call on hold.
        int callState = call.getState();
        if (callState == 4 || callState == 10) {
            Call2 activeCall = callManager.getActiveCall();
            if (activeCall != null && !activeCall.equals(call)) {
				if(SipStatus.isSipAvailable()) {
					DebugLog.log("ActiveState", "change - hold active call");
				}
                Call2.resolveHoldable(activeCall).hold();
            }
        }
        call.setCallState(this);
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("ActiveState", "change - call set state");
		}
        // initialize only records on its first use, so entering this state again keeps the
        // original start time.
        if (call.isAccepted()) {
            call.getCallTimer().initialize();
        }
        if (CallRecordingController.isRecordAllEnabled() && !CallRecordingController.isRecordingCall(Integer.valueOf(call.getId()))
                && !call.getMediaManager().wasRecordStoppedByUser()) {
			if(SipStatus.isSipAvailable()) {
				DebugLog.log("ActiveState", "change - start record");
			}
			call.getMediaManager().startRecord();
        }
        call.getMediaManager().stopAll();
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("ActiveState", "change - stop media");
		}
        releaseConference();
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("ActiveState", "change - remove conference");
		}
        callManager.onCallUpdated(call);
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("ActiveState", "change - finish");
		}
    }

    private void releaseConference() {
        CallList callList = CallList.getInstance();
        if (callList.isEmpty()) {
            return;
        }
        try {
            // A call with no conference throws ConferenceCallException, which is ignored; a found
            // conference is removed only when this call is its main call.
            ConferenceCall callInfo = callList.findByCall(activeCall);
            Call2 activeCall = callInfo.getMainCall();
            if (activeCall != null && activeCall.equals(this.activeCall)) {
                callList.remove(callInfo);
            }
        }
        catch (ConferenceCallException ignored) {}
    }

    @Override
    public int getId() {
        return 2;
    }

}
