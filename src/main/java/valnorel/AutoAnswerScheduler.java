/*
 * Answers a call automatically, at once or after a delay in seconds, by posting a runnable to an
 * Android Handler; when it runs, it answers only if nothing else is active. The Handler is created
 * in the constructor, so the scheduler must be built on a thread that has a Looper.
 */
package valnorel;

import android.media.ToneGenerator;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class AutoAnswerScheduler {

    private Call2 call;
    private int delay;
    private boolean immediate;
    private CallRegistry callManager;
    private DirectTaskExecutor actionQueue;
    private Handler handler;

    AutoAnswerScheduler(Call2 call, int delay, boolean immediate) {
        this.callManager = CallRegistry.getInstance();
        this.actionQueue = new DirectTaskExecutor();
        this.handler = new Handler();
        this.call = call;
        this.delay = delay;
        this.immediate = immediate;
    }

    public void schedule() {
        if (immediate) {
            handler.post(new AnswerRunnable());
        }
        else {
            // Checked only on the delayed path; e.g. delay 5 starts the ringer and posts the
            // answer after 5000 ms.
            if (delay < 0) {
                throw new IllegalArgumentException("The auto answer delay is negative value");
            }
            call.getMediaManager().startRinger();
            handler.postDelayed(new AnswerRunnable(), TimeUnit.SECONDS.toMillis(delay));
        }
    }

    private boolean hasActiveCall() {
        return callManager.getActiveCall() != null;
    }

    private void playBeep() {
        ToneGenerator toneGenerator = new ToneGenerator(0, 100);
        toneGenerator.startTone(93, 300);
    }

    class AnswerRunnable implements Runnable {

        @Override
        public void run() {
            if(call == null) {
                return;
            }
            int currentCallState = call.getState();
            // Answers only when no other call is active and this call is still in state 10 or 3
            // when the runnable fires.
            if (!hasActiveCall() && (currentCallState == 10 || currentCallState == 3)) {
                playBeep();
				if(SipStatus.isSipAvailable()) {
					DebugLog.log("AutoAnswerCall", "AnswerCall - AnswerAudio");
				}
				actionQueue.handle(new AnswerAudioCommand(call));
            }
        }
    }
}
