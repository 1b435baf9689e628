/*
 * Plays one in-call tone on a background thread with ToneGenerator. start spawns a thread running
 * run, which maps toneId to a tone type, a volume and a wait time, starts the tone, and waits on
 * this object's monitor until that time elapses or stop notifies it. The state field, guarded by
 * the monitor, is 1 while a tone plays, 2 after stop and 0 otherwise, and a stop before playback
 * begins makes run skip the tone.
 */
package valnorel;

import android.media.ToneGenerator;

import com.valnorel.android.phone.ValnorelApp;

public class InCallTonePlayer implements Runnable {

    private int toneId;
    private int state;
    private Thread thread;

    public InCallTonePlayer(int toneId) {
        this.toneId = toneId;
        this.state = 0;
    }

    @Override
    public void run() {
        int toneType;
        int resetAudio;
        int tonePower;
        int tonePower2 = 80;
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("InCallTonePlayer", "run " + this.toneId);
        }
        // tonePower is the wait in milliseconds before the tone stops; 2147483627 plus the 20
        // added below gives 2147483647, so those tones last until stop. tonePower2 is the
        // ToneGenerator volume, 80 except for toneId 4.
        switch (this.toneId) {
            case 1:
                tonePower = 2147483627;
                toneType = 22;
                resetAudio = 0;
                break;
            case 2:
                tonePower = 4000;
                toneType = 17;
                resetAudio = 1;
                break;
            case 3:
                tonePower = 200;
                toneType = 27;
                resetAudio = 1;
                break;
            case 4:
                toneType = 95;
                tonePower2 = 50;
                tonePower = 375;
                resetAudio = 0;
                break;
            case 5:
                tonePower = 2147483627;
                toneType = 23;
                resetAudio = 0;
                break;
            default:
                throw new IllegalArgumentException("Bad toneId: " + this.toneId);
        }
        ToneGenerator generator = null;
        try {
            // A construction failure leaves generator null, and the tone is skipped without error.
            generator = new ToneGenerator(0, tonePower2);
        } catch (RuntimeException e) {
        }
        if (generator != null) {
            synchronized (this) {
                if (this.state != 2) {
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("InCallTonePlayer", "run generateTone start");
                    }
                    this.state = 1;
                    generator.startTone(toneType);
                    try {
                        wait((long) (tonePower + 20));
                    } catch (InterruptedException e2) {
                        // resetAudio marks tones after which the audio mode is reset, which
                        // happens only when the registry holds no active call.
                        if (InCallPresenter2.hasNoActiveCall(CallRegistry.getInstance()) && resetAudio != 0) {
                            AudioModeProvider.getInstance().reset(ValnorelApp.getContext());
                        }
                    }
                    generator.stopTone();
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("InCallTonePlayer", "run generateTone finish");
                    }
                    if (InCallPresenter2.hasNoActiveCall(CallRegistry.getInstance()) && resetAudio != 0) {
                        AudioModeProvider.getInstance().reset(ValnorelApp.getContext());
                    }
                }
                generator.release();
                this.state = 0;
            }
        }
    }

    public void start() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("InCallTonePlayer", "start");
        }
        // A second start while a thread exists does nothing; stop clears thread so the player can
        // be started again.
        if (this.thread == null) {
            synchronized (this) {
                this.state = 0;
            }
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public void stop() {
        synchronized (this) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("InCallTonePlayer", "stop");
            }
            if (this.state == 1) {
                notify();
            }
            this.state = 2;
            this.thread = null;
        }
    }

}
