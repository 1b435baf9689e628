/*
 * Watches the phone's cellular call state and keeps VoIP calls out of its way, but only while the
 * app and its poll events service are running. A ringing cellular call plays an in-call tone if a
 * VoIP call is active or waiting. Going off-hook puts that VoIP call on hold and remembers its id.
 * Returning to idle takes the remembered call off hold. startListening registers with the
 * telephony service and stopListening unregisters, and no state changes arrive until
 * startListening is called.
 */
package valnorel;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.PollEventsService;

public class CallStateListener extends PhoneStateListener {

    private TelephonyManager telephony;
    /**
     * Set only when this listener itself put a call on hold, so going idle resumes just that call
     * and not one the user held.
     */
    private boolean callHeldByUs = false;
    private CallRegistry sipCalls = CallRegistry.getInstance();
    private CallList callHolder = CallList.getInstance();
    private InCallTonePlayer tonePlayer;
    /**
     * Id of the last call held here. It is not cleared after resuming, only overwritten by the
     * next hold.
     */
    private String heldCallId = "-1";
    /**
     * Keeps startListening from registering a second time.
     */
    private boolean listening = false;

    public CallStateListener(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("PhoneStateListenerCallState",
                         "Create PhoneStateListenerCallState object.");
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("PhoneStateListenerCallState",
                         DebugLog.format("onCallStateChanged: state=%s", state));
        }
        boolean valnorelRunning = PhoneUtils.isValnorelRunning();
        if (valnorelRunning && PollEventsService.hasInstance()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // The tone plays only when a VoIP call is active or waiting; otherwise a
                    // ringing cellular call is left alone.
                    if (hasActiveCall() || hasWaitingCall()) {
                        startRingTone();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // An active call takes priority, and a waiting call is held only when nothing
                    // is active.
                    if (hasActiveCall()) {
                        holdActiveCall();
                    } else if (hasWaitingCall()) {
                        holdWaitingCall();
                    }
                    // Off-hook means the cellular call was answered or dialled, so the tone
                    // started on ringing is no longer needed.
                    stopRingTone();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Both resume paths run with the same id, because an active call was held
                    // through the call registry and a waiting call through the call list. Each
                    // path checks its own held state, so the one that does not match does nothing.
                    if (callHeldByUs) {
                        resumeHeldCall();
                        unholdHeldCall();
                        callHeldByUs = false;
                    }
                    // Also stops the tone when a ringing cellular call ends without being
                    // answered.
                    stopRingTone();
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    public void startListening() {
        if (!listening) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("PhoneStateListenerCallState", "Start call state listener.");
            }
            telephony.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            listening = true;
        }
    }

    public void stopListening() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("PhoneStateListenerCallState", "Stop call state listener.");
        }
        // Unregisters even if listening was never started, and resets the flag so a later
        // startListening registers again.
        telephony.listen(this, PhoneStateListener.LISTEN_NONE);
        listening = false;
    }

    private void resumeHeldCall() {
        // Unholds only a call that is still held, so a call the user already resumed is left as it
        // is.
        Call2 call = sipCalls.getCall(heldCallId);
        // state 6 is the held state
        if (call != null && call.getState() == 6) {
            call.unhold();
        }
    }

    private void holdActiveCall() {
        Call2 call = sipCalls.getActiveCall();
        if (call != null) {
            call.hold();
            callHeldByUs = true;
            heldCallId = call.getId();
        }
    }

    private void unholdHeldCall() {
        ConferenceCall call = callHolder.getCallById(heldCallId);
        if (call != null && call.isOnHold()) {
            call.unhold();
        }
    }

    private void holdWaitingCall() {
        ConferenceCall call = callHolder.getWaitingCall();
        if (call != null) {
            call.hold();
            callHeldByUs = true;
            heldCallId = call.getId();
        }
    }

    private boolean hasActiveCall() {
        return sipCalls.getActiveCall() != null;
    }

    private boolean hasWaitingCall() {
        return callHolder.getWaitingCall() != null;
    }

    private void startRingTone() {
        // A new player is made for each ring, and stopRingTone stops it and drops the reference.
        tonePlayer = new InCallTonePlayer(1);
        tonePlayer.start();
    }

    private void stopRingTone() {
        if (tonePlayer != null) {
            tonePlayer.stop();
            tonePlayer = null;
        }
    }
}
