/*
 * Drives the ringtone, in-call tones and recording for one call. Ringing takes two steps:
 * startRinger marks a ring as wanted and starts a contact query, and onQueryComplete picks the
 * account's ringtone for the contact and rings only if no stop arrived in the meantime. The same
 * query supplies the contact name used as the recording file name, whether or not the recorder
 * exists yet. At most one in-call tone player is held at a time.
 */
package valnorel;

import android.content.Context;
import android.provider.Settings;

import com.valnorel.android.phone.ValnorelApp;

public final class CallMedia implements ContactLookup.LookupCallback {
    private final Call2 call;
    private CallRecordingController callRecorder;
    private InCallTonePlayer inCallTonePlayer;
    private boolean recordStoppedByUser = false;
    private String recordingName = "";
    private boolean ringerRequested;
    private boolean ringtoneQueried;
    private final Ringer ringer;
    /**
     * Volatile, so a stop set on one thread is visible to onQueryComplete on another. It is never
     * reset, so once stopRinger has run, this object never rings.
     */
    private volatile boolean ringerStopRequested = false;

    public CallMedia(Context context, Call2 call2) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "CallMedia - create");
        }
        this.call = call2;
        this.ringer = new Ringer(context);
        // Starts with the system default ringtone; onQueryComplete may replace it with an
        // account-specific one.
        this.ringer.setRingtoneUri(Settings.System.DEFAULT_RINGTONE_URI);
        this.callRecorder = null;
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "CallMedia - ringer created");
        }
    }

    public void startRinger() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "startRinger");
        }
        this.ringerRequested = true;
        ContactQuery.startQuery(ValnorelApp.getContext(), this.call, this);
    }

    /**
     * Until a query has completed, the contact query is also started here, so the contact name
     * reaches the recorder even when startRinger is not called.
     */
    public void startInCallTone(int i) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "startInCallTonePlayer - toneId=" + i);
        }
        if (!this.ringtoneQueried) {
            ContactQuery.startQuery(ValnorelApp.getContext(), this.call, this);
        }
        if (this.inCallTonePlayer == null) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("CallMedia", "startInCallTonePlayer - create new instance of InCallTonePlayer");
            }
            this.inCallTonePlayer = new InCallTonePlayer(i);
            this.inCallTonePlayer.start();
            return;
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "startInCallTonePlayer - instance of InCallTonePlayer already exists");
        }
        // The existing player is stopped and cleared first, so the recursive call takes the
        // creation branch and runs only once.
        stopInCallTone();
        startInCallTone(i);
    }

    public void stopAll() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "stopAll");
        }
        stopRinger();
        stopInCallTone();
    }

    public void stopRinger() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "stopRinger");
        }
        // Set before the check, so a ring that onQueryComplete has not yet started is also
        // cancelled.
        this.ringerStopRequested = true;
        if (this.ringer.isActive()) {
            this.ringer.stopRing();
        }
    }

    public void stopInCallTone() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "stopInCallTonePlayer");
        }
        if (this.inCallTonePlayer != null) {
            this.inCallTonePlayer.stop();
            this.inCallTonePlayer = null;
        }
    }

    public void startRecord() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "startRecord");
        }
        // Does nothing when storage is low. The recorder is created once and reused; its name
        // comes from a finished contact query, or is the initial empty string otherwise.
        if (DeviceUtils.hasEnoughStorage()) {
            if (this.callRecorder == null) {
                this.callRecorder = new CallRecordingController(this.call, this.recordingName);
            }
            this.callRecorder.startRecording();
        }
    }

    public void stopRecord(boolean z) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "stopRecord - stoppedByUser=" + z);
        }
        // Requires the call id to be a decimal integer, because Integer.parseInt throws otherwise.
        // The stopped-by-user flag changes only when a recording of this call was actually
        // stopped.
        if (this.callRecorder != null && CallRecordingController.isRecordingCall(Integer.parseInt(this.call.getId()))) {
            this.callRecorder.stopRecording();
            this.recordStoppedByUser = z;
        }
    }

    public boolean wasRecordStoppedByUser() {
        return this.recordStoppedByUser;
    }

    public void onQueryComplete(int i, Object obj, ContactRequest contactRequest) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("CallMedia", "onQueryComplete - receivedRingerStopRequest=" + this.ringerStopRequested);
        }
        this.ringtoneQueried = true;
        // A name that arrives after the recorder exists renames the recorder's file; a name that
        // arrives earlier is kept for construction.
        if (contactRequest.name != null) {
            CallRecordingController callRecordingController = this.callRecorder;
            if (callRecordingController != null) {
                callRecordingController.setFileName(contactRequest.name);
            } else {
                this.recordingName = contactRequest.name;
            }
        }
        if (!this.ringerStopRequested) {
            AccountUser account = this.call.getAccount();
            // With no account, the method returns before ringing, even if a ring was requested.
            if (account == null) {
                return;
            }
            AccountHandler accountHandler = (AccountHandler) AccountRegistry.getInstance().findByUserId(account.getUserId());
            if (accountHandler != null) {
                this.ringer.setRingtoneUri(accountHandler.resolveRingtoneUri(contactRequest.customRingtone));
            }
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("CallMedia", "onQueryComplete - ring");
            }
            // A query started only by startInCallTone does not ring.
            if (this.ringerRequested) {
                this.ringer.ring();
            }
        }
    }
}
