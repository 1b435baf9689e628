/*
 * Builds the start and stop broadcasts for one call's recording. The constructor fixes the call id
 * and a file-name builder. startRecording sends the id, file name and format; stopRecording sends
 * only the id. CallRecordingReceiver filters on the same two actions and keeps recording call ids
 * in the presenter's pending keys, which isRecordingCall reads.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class CallRecordingController {

    private ValnorelApp app;
    /**
     * Builder for the recording file name; its format is refreshed on every startRecording.
     */
    private CallRecordingFileName recorder;

    private int callId;

    public CallRecordingController(Call2 call, String salespersonName) {
        app = ValnorelApp.getInstance();
        // Parsed once; a call id that is not numeric throws NumberFormatException and no
        // controller is created.
        callId = Integer.parseInt(call.getId());
        recorder = new CallRecordingFileName(
                call.getDisplayName(),
                getAccountName2(call),
                salespersonName,
                call.getNumber(),
                getRecordingFormat()
        );
    }

    public void startRecording() {
        Intent clr = new Intent("com.branduin.android.appCallRecordingReceiver.START_CALL_RECORDING");

        clr.putExtra("call_id", String.valueOf(callId));

        RecordingFormat format = getRecordingFormat();

        // Re-read here so the file name follows the MP3 preference as it is now, not as it was
        // when the controller was built.
        recorder.setRecordingFormat(format);
        clr.putExtra("extra_call_recording_filename", recorder.getFileName());
        clr.putExtra("extra_recording_format", format);

        app.sendBroadcast(clr);
    }

    public void stopRecording() {
        Intent clr = new Intent("com.branduin.android.appCallRecordingReceiver.STOP_CALL_RECORDING");

        clr.putExtra("call_id", String.valueOf(callId));
        app.sendBroadcast(clr);
    }

    public void setFileName(String fileName) {
        // Forwards to the builder's setContact; the value only takes effect at the next
        // startRecording, when the name is read again.
        recorder.setContact(fileName);
    }

    public static boolean isRecordingCall(int callId) {
        InCallPresenter2 presenter2 = InCallPresenter2.getPresenter();
        // True between a START broadcast, which adds the boxed id, and a STOP broadcast, which
        // removes it.
        return presenter2.getPendingKeys().contains(callId);
    }

    public static boolean isRecordAllEnabled() {
        Context context = ValnorelApp.getInstance();
        boolean recordAll = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_record_all_calls), false);

        // Both the preference (false when unset) and CallRecordingSettings.isActive must be true.
        return recordAll && new CallRecordingSettings().isActive();
    }

    private RecordingFormat getRecordingFormat() {
        // An unset MP3 preference gives WAV, the same default the receiver uses.
        return app.getPreferences().getBoolean(
                app.getResources().getString(R.string.pref_key_record_calls_in_mp3),
                false
        ) ? RecordingFormat.E_RECORDING_FMT_MP3 : RecordingFormat.E_RECORDING_FMT_WAV;
    }

    private String getAccountName2(Call2 call) {
        if (call.getAccount() != null
                && call.getAccount().getAccountName() != null) {
            return call.getAccount().getAccountName();
        } else {
            // Used when the call has no account or the account has no name.
            return "NoAccount";
        }
    }
}
