/*
 * Stops and then finishes the recording of one call through VoipContext on its own thread.
 * finishRecording is skipped if stopRecording throws, and an AccountException3 is only logged.
 */
package valnorel;

/**
 * Thread responsible to stop a call recording.
 */
public class StopRecordingThread extends Thread{

    private int callId;

    public StopRecordingThread(int callId){
        this.callId = callId;
    }

    @Override
    public void run(){
        try{
            VoipContext ctx = VoipContext.getInstance();

            ctx.stopRecording(callId);
            ctx.finishRecording(callId);

        } catch (AccountException3 e) {
            DebugLog.log("StopCallRecordingThread", e.getMessage());
        }
    }
}
