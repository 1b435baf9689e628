/*
 * Turns the latency-reduction preference into settings on a CrashConfig held in a static field, so
 * every instance and the static getters share one object until setConfig swaps it. The constructor
 * fills cutOffLog, enabled and priority before it calls the native ab. The static initializer
 * calls the native ac once, when the class loads and before any instance exists. The AudioTrack
 * position callbacks are native.
 */
package valnorel;

import android.media.AudioTrack;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

public class AudioLatencyListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    private static final int LATENCY_LOW = 1;
    private static final int LATENCY_MEDIUM = 2;
    private static final int LATENCY_HIGH = 3;
    private VoipContext settings;
    /**
     * Static and shared: a new instance overwrites the fields set by the previous one instead of
     * getting its own copy.
     */
    private static CrashConfig config = new CrashConfig();
    private long lastPosition;

    AudioLatencyListener(VoipContext settings, int priority) {
        this.settings = settings;
        ValnorelApp app = ValnorelApp.getInstance();
        // The preference is stored as a string. A level not listed below leaves the shared
        // config's cutOffLog and enabled as they were.
        int latency = Integer.valueOf(ValnorelApp.getInstance().getPreferences().getString(
                app.getText(R.string.pref_key_latency_reduction).toString(),
                Integer.toString(LATENCY_LOW)));
        // A stored value that is not a number makes Integer.valueOf throw NumberFormatException
        // before any config field is set.
        switch(latency) {
            case LATENCY_LOW:
                config.cutOffLog = 999;
                config.enabled = false;
                break;
            case LATENCY_MEDIUM:
                config.cutOffLog = 999;
                config.enabled = true;
                break;
            case LATENCY_HIGH:
                config.cutOffLog = 1000;
                config.enabled = true;
                break;
        }
        config.priority = priority;
        ab();
    }

    private void reset() {
        settings.externalAudioRequested = false;
        lastPosition = 0;
    }

    public static int getSampleRate() {
        return config.bufferSize;
    }

    public static int getLatency() {
        return config.getBufferLimit();
    }

    public static CrashConfig getConfig() {
        return config;
    }

    public static void setConfig(CrashConfig config) {
        AudioLatencyListener.config = config;
    }

    private native void ab();
    private static native void ac();

    @Override
    public native void onMarkerReached(AudioTrack track);

    @Override
    public native void onPeriodicNotification(AudioTrack track);

    static {
        ac();
    }
}
