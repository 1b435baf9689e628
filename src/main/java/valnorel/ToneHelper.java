/*
 * Plays tones on the DTMF stream at volume 80 through one ToneGenerator guarded by a lock,
 * skipping playback while the ringer is silent or on vibrate. If creating the generator fails, or
 * after release, every play and stop call quietly does nothing.
 */
package valnorel;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ToneHelper {
    private final Object lock = new Object();
    private Context context;
    private ToneGenerator toneGenerator;

    public ToneHelper(Context context) {
        this.context = context;
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    /**
     * Once released, the generator is never recreated, so this helper cannot play tones again.
     */
    public void release() {
        synchronized (lock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }
    }

    public void playToneShort(int toneType) {
        // A short tone lasts 150 milliseconds.
        playTone(toneType, 150);
    }

    public void playTone(int toneType, int time) {
        // The ringer mode is read outside the lock, so a tone may still start if the mode changes
        // between this check and startTone.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT ||
                ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return;
        }
        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }
            toneGenerator.startTone(toneType, time);
        }
    }

    public void playToneLong(int toneType) {
        // a negative duration plays until stopTone() is called
        playTone(toneType, -1);
    }

    public void stopTone() {
        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }
            toneGenerator.stopTone();
        }
    }
}
