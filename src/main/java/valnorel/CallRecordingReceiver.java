/*
 * Registers itself in its constructor for two broadcast actions that start or stop recording a
 * call. For each matching intent it looks up the call by the id extra, adds or removes that id in
 * the presenter's pending keys, notifies the call's state listeners and hands the recording work
 * to a new background thread. tearDown undoes the registration.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * BroadcastReceiver which listens to incoming requests for starting and
 * stopping a call recording.
 */
public class CallRecordingReceiver extends BroadcastReceiver {
    /**
     * Kept so that tearDown unregisters from the same context the constructor registered with.
     */
    private final Context context;

    public CallRecordingReceiver(final Context context){
        this.context = context;

        final IntentFilter filter = new IntentFilter();

        filter.addAction("com.branduin.android.appCallRecordingReceiver.START_CALL_RECORDING");
        filter.addAction("com.branduin.android.appCallRecordingReceiver.STOP_CALL_RECORDING");

        // Both actions come from this app only (CallRecordingController). Before API 33 a
        // signature permission that only this app holds keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        InCallPresenter2 presenter = InCallPresenter2.getPresenter();
        String callID = intent.getStringExtra("call_id");
        String fileName = intent.getStringExtra("extra_call_recording_filename");
        RecordingFormat format = (RecordingFormat) intent.getSerializableExtra("extra_recording_format");

        // Without an id there is no call to look up, so the intent is dropped; the debug line is
        // written only when SipStatus reports availability.
        if (callID == null){
            if (SipStatus.isSipAvailable()) DebugLog.log("CallRecordingReceiver", "CALL_ID == null");
            return;
        }

        Call2 call = CallRegistry.getInstance().getCall(callID);

        // An id with no registered call is ignored without any log.
        if (call != null) {
            if(intent.getAction().equals("com.branduin.android.appCallRecordingReceiver.START_CALL_RECORDING")){
                // The id is parsed as an integer here and again for the thread, so a non-numeric
                // id throws NumberFormatException before any thread starts. Adding the key before
                // notifying lets listeners see the call as pending.
                presenter.getPendingKeys().add(Integer.valueOf(callID));
                call.notifyStateListeners();
                new StartRecordingThread(
                        Integer.parseInt(callID),
                        fileName,
                        RecordingMode.E_RECORDING_MIXED,
                        orDefaultFormat(format)
                ).start();
            } else if (intent.getAction().equals("com.branduin.android.appCallRecordingReceiver.STOP_CALL_RECORDING")) {
                // The same boxed id is removed, then listeners are told before recording actually
                // stops.
                presenter.getPendingKeys().remove(Integer.valueOf(callID));
                call.notifyStateListeners();
                new StopRecordingThread(Integer.parseInt(callID)).start();
            }
        }
    }

    /**
     * Call once per instance; a second call makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void tearDown(){
        context.unregisterReceiver(this);
    }

    /**
     * An intent without the format extra, for example, records as WAV.
     */
    private RecordingFormat orDefaultFormat(RecordingFormat format) {
        return format == null ? RecordingFormat.E_RECORDING_FMT_WAV : format;
    }

}
