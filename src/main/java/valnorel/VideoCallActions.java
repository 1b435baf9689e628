/*
 * Passes call events to the call object and to the video library. Starts and resumes that carry
 * video mark the call started and then enable video for its id. Plain starts and updates only mark
 * it started, and an end disables video before marking the call disconnected.
 */
package valnorel;

/**
 * Enables and disables video of a call in the video library on call events.
 */
public class VideoCallActions implements ThemeListener {
    private Call2 call;

    public VideoCallActions(Call2 aCall) {
        call = aCall;

    }

    public void onCallStartedWithVideo() {

        call.startCall();
        notifyCallStarted();
    }

    public void onCallStarted() {
        call.startCall();
    }

    public void onCallUpdated() {

        call.startCall();
    }

    public void onCallResumedWithVideo() {

        call.startCall();
        notifyCallStarted();
    }

    public void onVideoRestarted() {

        // Sends disable and then enable for the same call id. Each notify method drops its own
        // library exception, so the enable is still sent after a failed disable.
        notifyCallStopped();
        notifyCallStarted();
    }

    public void onCallEnded() {

        notifyCallStopped();
        call.markDisconnected();
    }

    private void notifyCallStarted() {
        try {
            VoipVideoProxy.getInstance().callEnableVideo2(Integer.valueOf(call.getId()));
        } catch (AccountException3 e) {
        }
    }

    private void notifyCallStopped() {
        try {
            VoipVideoProxy.getInstance().callDisableVideo2(Integer.valueOf(call.getId()));
        } catch (AccountException3 e) {
        }
    }
}
