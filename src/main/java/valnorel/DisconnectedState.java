/*
 * Ends a call. Unless the call is already in this state (id 8), it sets the state, stops any
 * recording, picks a tone or an audio reset from the disconnect cause, and stops the ringer. It
 * then schedules the call's removal, notifies listeners, resets the dial mode to 1 and drops the
 * call id from VideoCapabilities. The early return makes a repeated enter harmless.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class DisconnectedState implements CallState2 {

    @Override
    public void enter(CallRegistry callManager, Call2 call) {
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - start");
		}
        if (call.getState() == getId()) {
            return;
        }
        call.setCallState(this);
        if (CallRecordingController.isRecordingCall(Integer.valueOf(call.getId()))) {
            call.getMediaManager().stopRecord(false);
        }
        handleDisconnectCause(call, callManager);
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - call stop ringer");
		}
        call.getMediaManager().stopRinger();
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - finish stop ringer");
		}
		callManager.removeDelayed(call);
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - removeDelayed called");
		}
		callManager.onConferenceUpdated(call);
		callManager.onCallEnded(call);
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - notify methods called");
		}
		ValnorelApp.getInstance().getEventDispatcher().dialMode = 1;
        VideoCapabilities.removeBlockedNumber(call.getId());
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "change - finish");
		}
    }

    private void handleDisconnectCause(Call2 call, CallRegistry callManager) {
        ErrorInfo disconnectCause = call.getDisconnectCause();
        int detailCode = disconnectCause.getDetailCode();
        // Detail 16 plays in-call tone 3, unless the code is 3 and the duration is 0, in which
        // case media stops and audio resets as in the default case; detail 17 plays tone 2.
        switch (detailCode) {
            case 16:
                if (disconnectCause.getCode() == 3 && call.getDuration() == 0) {
                    call.getMediaManager().stopAll();
                    resetAudio(callManager);
                }
                else {
                    call.getMediaManager().startInCallTone(3);
                }
                break;
            case 17:
                call.getMediaManager().startInCallTone(2);
                break;
            default:
                call.getMediaManager().stopAll();
                resetAudio(callManager);
        }
    }

    private void resetAudio(CallRegistry callManager) {
		if(SipStatus.isSipAvailable()) {
			DebugLog.log("DisconnectedState", "resetAudio - start");
		}
        // The audio mode is reset only once the registry reports no active call, so ending one of
        // several calls leaves audio alone.
        if (InCallPresenter2.hasNoActiveCall(CallRegistry.getInstance())) {
			if(SipStatus.isSipAvailable()) {
				DebugLog.log("DisconnectedState", "resetAudio - do the reset");
			}
            AudioModeProvider audioModeProvider = AudioModeProvider.getInstance();
            audioModeProvider.reset(ValnorelApp.getContext());
        }
    }

    @Override
    public int getId() {
        return 8;
    }

}
