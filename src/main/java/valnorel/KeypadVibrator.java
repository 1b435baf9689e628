package valnorel;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short haptic tick for dialpad key presses.
 */
public class KeypadVibrator {

    private static final long DURATION_MS = 20;

    private Vibrator vibrator;
    private boolean enabled;

    /**
     * Must run before vibrate; with enabled false, vibrate does nothing.
     */
    public void init(Context context, boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void vibrate() {
        if (!enabled || vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MS,
                    VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION_MS);
        }
    }
}
