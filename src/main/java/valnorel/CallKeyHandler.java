package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Call actions for hardware keys: the in-call screen's volume, headset-hook and end keys, and the
 * wired headset button. Each acts on the matching call of CallRegistry and does nothing when
 * there is none.
 */
public class CallKeyHandler {

    public void answer() {
        InCallPresenter2.getPresenter().onAnswerCall(ValnorelApp.getContext());
    }

    public void rejectCall() {
        InCallPresenter2.getPresenter().onRejectCall(ValnorelApp.getContext());
    }

    /**
     * Hangs up the active call.
     */
    public void hangup() {
        disconnect(CallRegistry.getInstance().getActiveCall());
    }

    /**
     * Cancels the outgoing call.
     */
    public void cancelCall() {
        disconnect(CallRegistry.getInstance().getOutgoingCall());
    }

    /**
     * Ends the outgoing call, else the active or held one.
     */
    public void endCall() {
        InCallPresenter2.getPresenter().onDropCall(ValnorelApp.getContext());
    }

    /**
     * Stops the ringer of the incoming call, which keeps ringing silently.
     */
    public void silenceRinger() {
        Call2 call = CallRegistry.getInstance().getIncomingCall();
        if (call != null) {
            call.getMediaManager().stopRinger();
        }
    }

    private void disconnect(Call2 call) {
        if (call != null) {
            Call2.resolveHoldable(call).disconnect();
        }
    }
}
