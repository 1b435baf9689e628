/*
 * Keeps the app's call audio state (routing mode bits, microphone mute, in-call flag bits and
 * ringer silencing) and applies it to the Android AudioManager. applyAudioState and
 * updateAudioState change routing and mute only when the requested value differs or is forced,
 * then notify every registered AudioModeListener, and addListener replays the current state to a
 * newcomer. reset, setAudioMode, setMute and the handler thread's update hold one static lock
 * while touching the AudioManager, and updateAudioManagerMode hands its work to a dedicated looper
 * thread. An AudioFocusListener saves the routing bits on focus loss and reapplies them on gain.
 * The shared instance is built in the static initializer.
 */
package valnorel;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AudioModeProvider {
    /**
     * Looper thread started by the constructor; updateAudioManagerMode is its only user.
     */
    private AudioModeProvider.AudioHandlerThread audioThread;
    /**
     * Bit set of in-call flags, starting at 13. applyAudioState and addInCallFlags OR bits in,
     * clearInCallFlags removes them, and every change is broadcast.
     */
    private int inCallState;
    private VoipContext audioController;
    /**
     * Set from the result of each requestAudioFocus and by the focus listener; reset clears it
     * only when abandoning focus succeeds.
     */
    private boolean audioFocusGranted;
    /**
     * Routing bits captured on focus loss and reapplied with forced updates on focus gain; 0 until
     * the first loss.
     */
    private int savedAudioMode;
    /**
     * Current routing bits, tested by hasAudioModeFlag inside setAudioMode; reset puts it back to
     * 1 without telling listeners.
     */
    private int audioMode;
    /**
     * Ringer mode written back by restoreRinger; silenceRinger overwrites it with the live mode
     * before silencing.
     */
    private int savedRingerMode;
    /**
     * Makes updateRingerMode act once per transition, so repeated silence or restore requests do
     * nothing.
     */
    private boolean ringerSilenced;
    private boolean muted;
    /**
     * Wall-clock time of the last focus callback; 0 until one arrives, so isFocusChangeRecent
     * starts out false.
     */
    private long lastFocusChangeTime;
    private final AudioModeProvider.AudioFocusListener focusListener;
    /**
     * Plain list iterated directly by the dispatch loops, so a callback must not add or remove
     * listeners while it is being notified.
     */
    private final List<AudioModeProvider.AudioModeListener> listeners;
    private static AudioModeProvider instance;
    /**
     * One monitor for all instances, so AudioManager updates from callers and from the handler
     * thread never interleave.
     */
    private static final Object lock;

    public boolean isAudioFocusGranted() {
        return this.audioFocusGranted;
    }

    public boolean isFocusChangeRecent() {
        // True within one second of the last focus callback: a change at 10,000 ms reads true at
        // 10,999 and false at 11,000.
        return System.currentTimeMillis() - this.lastFocusChangeTime < 1000L;
    }

    public AudioModeProvider() {
        this.focusListener = new AudioModeProvider.AudioFocusListener();
        this.listeners = new ArrayList<>();
        this.audioMode = 1;
        this.savedRingerMode = 2;
        this.ringerSilenced = false;
        this.muted = false;
        this.inCallState = 13;
        this.audioController = VoipContext.getInstance();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "AudioModeProvider - create");
        }

        // The thread is started here so updateAudioManagerMode can hand work to its looper. Its
        // handler is created only once run() executes, and post waits for it.
        this.audioThread = new AudioModeProvider.AudioHandlerThread();
        this.audioThread.start();
    }

    public void onAudioStateChanged(Context context, int audioState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "onAudioStateChanged - audioState=" + audioState);
        }

        // Reapplies the given routing while keeping the current mute value.
        this.applyAudioState(context, audioState, this.muted);
    }

    /**
     * The overloads differ only in defaults; here forceDispatchUpdate is true and
     * forceAudiModeChanged false. The routing value is also ORed into inCallState, so with
     * inCallState 13 and audioState 2 the in-call state becomes 15, and it is broadcast even when
     * unchanged.
     */
    public void applyAudioState(Context context, int audioState, boolean mute) {
        this.updateAudioState(context, audioState, mute, true, false);
        this.setInCallState(this.inCallState | audioState, true);
    }

    public void applyAudioState(Context context, int audioState, boolean mute, boolean forceDispatchUpdate) {
        this.updateAudioState(context, audioState, mute, forceDispatchUpdate, false);
        this.setInCallState(this.inCallState | audioState, forceDispatchUpdate);
    }

    public void applyAudioState(Context context, int audioState, boolean mute, boolean forceDispatchUpdate, boolean forceAudiModeChanged) {
        this.updateAudioState(context, audioState, mute, forceDispatchUpdate, forceAudiModeChanged);
        this.setInCallState(this.inCallState | audioState, forceDispatchUpdate);
    }

    /**
     * Compares against the stored fields, not the system's state. forceAudiModeChanged pushes both
     * routing and mute to the system and listeners even when equal; forceDispatchUpdate only
     * travels to listeners.
     */
    public void updateAudioState(Context context, int audioState, boolean mute, boolean forceDispatchUpdate, boolean forceAudiModeChanged) {
        if (this.audioMode != audioState || forceAudiModeChanged) {
            this.setAudioMode(context, audioState);

            for (AudioModeProvider.AudioModeListener listener : this.listeners) {
                listener.onAudioModeChanged(this.audioMode, forceDispatchUpdate);
            }
        }

        if (this.muted != mute || forceAudiModeChanged) {
            this.setMute(context, mute);

            for (AudioModeProvider.AudioModeListener listener : this.listeners) {
                listener.onMuteChanged(this.muted, forceDispatchUpdate);
            }
        }

    }

    /**
     * No change check: listeners are called even when the value is the same.
     */
    public void setInCallState(int inCallState, boolean forceDispatchUpdate) {
        this.inCallState = inCallState;

        for (AudioModeProvider.AudioModeListener listener : this.listeners) {
            listener.onInCallStateChanged(this.inCallState, forceDispatchUpdate);
        }

    }

    /**
     * Duplicate registrations are ignored. A new listener gets in-call state, mode and mute, in
     * that order, all with force set, so it need not query the getters.
     */
    public void addListener(AudioModeProvider.AudioModeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            listener.onInCallStateChanged(this.inCallState, true);
            listener.onAudioModeChanged(this.audioMode, true);
            listener.onMuteChanged(this.muted, true);
        }
    }

    public void removeListener(AudioModeProvider.AudioModeListener listener) {
        this.listeners.remove(listener);
    }

    int getInCallState() {
        return this.inCallState;
    }

    public int getAudioMode() {
        return this.audioMode;
    }

    public boolean isMuted() {
        return this.muted;
    }

    /**
     * Only turns the speakerphone off; mode, mute, focus and the stored audioMode are left as they
     * are.
     */
    void resetSpeaker(Context context) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "resetSpeaker - start");
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "resetSpeaker - audioManager.isSpeakerphoneOn()=" + audioManager.isSpeakerphoneOn());
            }

            audioManager.setSpeakerphoneOn(false);
        }

    }

    public void reset(Context context) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "reset - start");
        }

        // Assigned outside the lock and without listener notification, so listeners keep the old
        // mode until the next update.
        this.audioMode = 1;
        synchronized (lock) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("AudioModeProvider", "reset - audioManager.isSpeakerphoneOn()=" + audioManager.isSpeakerphoneOn());
                    }

                    audioManager.setSpeakerphoneOn(false);
                }

                if (audioManager.isMicrophoneMute()) {
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("AudioModeProvider", "reset - audioManager.isMicrophoneMute()=" + audioManager.isMicrophoneMute());
                    }

                    audioManager.setMicrophoneMute(false);
                }
            }

            // Only the controller is told via applyMute; the system microphone was already unmuted
            // above, and listeners hear nothing of this change.
            if (this.muted) {
                this.muted = false;
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("AudioModeProvider", "reset - set mute to false\nmuted=" + this.muted);
                }

                this.applyMute(false);
            }

            // Per the log, 0 is MODE_NORMAL, so focus is abandoned only when leaving another mode.
            if (audioManager != null && audioManager.getMode() != 0) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("AudioModeProvider", "reset - audioManager.getMode() is not AudioManager.MODE_NORMAL;audioManager.setMode(AudioManager.MODE_NORMAL)");
                }

                // The flag is cleared only when the abandon request returns 1, the granted result.
                if (audioManager.abandonAudioFocus(this.focusListener) == 1) {
                    this.audioFocusGranted = false;
                }

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("AudioModeProvider", "reset - abandonAudioFocus");
                }

                audioManager.setMode(0);
            }

        }
    }

    public void setInRingingMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Focus is requested on stream 2 with gain 1; the result only sets the flag, and the
            // mode below changes whether or not focus was granted.
            this.audioFocusGranted = audioManager.requestAudioFocus(this.focusListener, 2, 1) == 1;
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "setInRingingMode : requestAudioFocus");
            }

            // MODE_RINGTONE, as the handler's log names the same value.
            audioManager.setMode(1);
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "setInRingingMode : audioManager.getMode()=" + audioManager.getMode());
            }
        }

    }

    /**
     * Requests AUDIOFOCUS_GAIN on STREAM_VOICE_CALL (0). The mode comes from DiagnosticPreferenceFragment.getAudioMode().
     */
    public void setInCallAudioMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            this.audioFocusGranted = audioManager.requestAudioFocus(this.focusListener, 0, 1) == 1;
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "setInCallAudioMode - requestAudioFocus");
            }

            // Applied even if focus was refused; audioFocusGranted records the outcome.
            audioManager.setMode(DiagnosticPreferenceFragment.getAudioMode());
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "setInCallAudioMode - audioManager.getMode()=" + audioManager.getMode());
            }
        }

    }

    /**
     * Returns once the update is queued; audioThread runs queued updates in order, though post
     * blocks until that thread's handler exists.
     */
    void updateAudioManagerMode(Context context, int inCallPresenterState) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "updateAudioManagerMode - inCallPresenterState=" + inCallPresenterState);
        }

        AudioModeProvider.AudioModeUpdate audioModeUpdate = new AudioModeProvider.AudioModeUpdate(context, inCallPresenterState);
        this.audioThread.post(audioModeUpdate);
    }

    public void clearInCallFlags(int flags) {
        // Example: inCallState 15 with flags 2 gives ~2 & 15 = 13, broadcast with force set.
        this.setInCallState(~flags & this.inCallState, true);
    }

    public void addInCallFlags(int flags) {
        this.setInCallState(flags | this.inCallState, true);
    }

    /**
     * Screen mode 3 silences the ringer and 1 restores it; any other value, or a repeat of the
     * current state, does nothing.
     */
    void updateRingerMode(Context context, int incallScreenMode) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "updateRingerMode - incallScreenMode=" + incallScreenMode);
        }

        if (!this.ringerSilenced && incallScreenMode == 3) {
            this.silenceRinger(context);
        }

        if (this.ringerSilenced && incallScreenMode == 1) {
            this.restoreRinger(context);
        }

    }

    private void silenceRinger(Context context) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "silenceRinger - start");
        }

        try {
            // Without notification policy access on API 23 and later, the method returns quietly
            // and ringerSilenced is left as it was.
            checkNotificationPolicy(context);
        } catch (AudioModeProvider.NotificationPolicyException e) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Flag and saved mode are recorded before setRingerMode(0), so they stay set even if
            // that call throws SecurityException and returns.
            this.ringerSilenced = true;
            this.savedRingerMode = audioManager.getRingerMode();

            try {
                audioManager.setRingerMode(0);
            } catch (SecurityException e) {
                return;
            }
        }

    }

    private void restoreRinger(Context context) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "restoreRinger - start");
        }

        try {
            checkNotificationPolicy(context);
        } catch (AudioModeProvider.NotificationPolicyException e) {
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            this.ringerSilenced = false;
            // Writes back the mode saved by the last silenceRinger.
            audioManager.setRingerMode(this.savedRingerMode);
        }

    }

    private void setAudioMode(Context context, int mode) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "setAudioMode - mode=" + mode);
        }

        // Stored before the lock so hasAudioModeFlag below tests the new bits. Bit 8 wins over 1
        // and 1 over 2: mode 10 turns the speakerphone on with SCO stopped, mode 3 turns both off,
        // and a mode with none of these bits leaves routing alone.
        this.audioMode = mode;
        synchronized (lock) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "setAudioMode: mode: " + mode);
            }

            if (this.hasAudioModeFlag(8)) {
                audioManager.stopBluetoothSco();
                audioManager.setSpeakerphoneOn(true);
            } else if (this.hasAudioModeFlag(1)) {
                audioManager.stopBluetoothSco();
                audioManager.setSpeakerphoneOn(false);
            } else if (this.hasAudioModeFlag(2)) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.startBluetoothSco();
            }

        }
    }

    private void resetAudioMode() {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "resetAudioMode: current mode: " + this.audioMode + " savedAudioMode: " + this.savedAudioMode);
        }

        // Forces both routing and mute back through the system and listeners. If focus is gained
        // before any loss, savedAudioMode is still 0, so setAudioMode matches no branch and only
        // listeners and mute are refreshed.
        this.applyAudioState(ValnorelApp.getContext(), this.savedAudioMode, getInstance().isMuted(), true, true);
    }

    private void saveAudioMode() {
        this.savedAudioMode = this.audioMode;
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "saveAudioMode: " + this.audioMode);
        }

    }

    public boolean hasAudioModeFlag(int audioState) {
        // Needs every bit of the argument: audioMode 9 passes 8 and 1 but fails 2, and an argument
        // of 0 always passes.
        return (this.audioMode & audioState) == audioState;
    }

    private void setMute(Context context, boolean mute) {
        // Field first, then the system microphone and the controller under the lock; the
        // controller update itself runs later on the pool.
        this.muted = mute;
        synchronized (lock) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("AudioModeProvider", "setMute - setMicrophoneMute=" + mute);
                }

                audioManager.setMicrophoneMute(mute);
            }

            this.applyMute(mute);
        }
    }

    private void applyMute(boolean mute) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "mute - mute=" + mute);
        }

        // The lambda captures the argument, so each task delivers the mute value from when it was
        // posted, and the caller never waits on the controller.
        TaskExecutor.post(() -> {
            postMute(mute);
        });
    }

    private void postMute(boolean mute) {
        try {
            this.audioController.G5(mute);
        } catch (AccountException3 ignored) {
        }
    }

    public static AudioModeProvider getInstance() {
        // The instance built by the static initializer; the public constructor makes separate
        // instances, each starting its own thread.
        return instance;
    }

    /**
     * Passes below API 23. On later versions it throws if the manager is missing or access is not
     * granted, and callers take a throw as "skip".
     */
    private static void checkNotificationPolicy(Context context) throws AudioModeProvider.NotificationPolicyException {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("AudioModeProvider", "checkNotificationPolicy - start");
        }

        if (Build.VERSION.SDK_INT >= 23) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                throw new AudioModeProvider.NotificationPolicyException();
            }

            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                throw new AudioModeProvider.NotificationPolicyException();
            }
        }

    }

    static {
        // The lock is assigned before the instance is built, so it is never null once the
        // singleton exists.
        lock = new Object();
        instance = new AudioModeProvider();
    }

    /**
     * The handler must be created inside run() to bind to this thread's looper; the latch lets
     * posting threads wait for it.
     */
    class AudioHandlerThread extends Thread {
        private Handler handler;
        private final CountDownLatch handlerReady = new CountDownLatch(1);

        private AudioHandlerThread() {
        }

        @Override
        public void run() {
            Looper.prepare();
            // The no-argument Handler constructor binds to the looper just prepared on this
            // thread. countDown publishes the handler to waiting posters, and loop() does not
            // return while the looper runs.
            this.handler = new AudioModeProvider.AudioManagerHandler();
            this.handlerReady.countDown();
            Looper.loop();
        }

        void post(AudioModeProvider.AudioModeUpdate audioModeUpdate) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "updateAudioManager");
            }

            try {
                // Blocks until run() has created the handler; if interrupted, it restores the
                // interrupt flag and drops the update.
                this.handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Message msg = this.handler.obtainMessage(501, audioModeUpdate);
            this.handler.sendMessage(msg);
        }
    }

    static class AudioManagerHandler extends Handler {
        private AudioManagerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // 501 carries an AudioModeUpdate posted by AudioHandlerThread
            if (msg.what == 501) {
                AudioModeProvider.AudioModeUpdate update = (AudioModeProvider.AudioModeUpdate) msg.obj;
                this.updateAudioManagerMode(update.context, update.mode);
                this.onUpdateComplete();
            }

        }

        /**
         * Only state 2 changes the system mode here, to MODE_RINGTONE. It holds the shared lock so
         * it cannot interleave with setAudioMode, setMute or reset.
         */
        private void updateAudioManagerMode(Context context, int inCallPresenterState) {
            synchronized (AudioModeProvider.lock) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("AudioModeProvider", "updateAudioManagerMode - operatingCall=" + CallRegistry.getInstance().getActiveCall());
                }

                if (audioManager != null) {
                    if (SipStatus.isSipAvailable()) {
                        DebugLog.log("AudioModeProvider", "updateAudioManagerMode - inCallPresenterState=" + inCallPresenterState);
                    }

                    if (inCallPresenterState == 2) {
                        if (SipStatus.isSipAvailable()) {
                            DebugLog.log("AudioModeProvider", "updateAudioManagerMode - audioManager.setMode(AudioManager.MODE_RINGTONE)");
                        }

                        audioManager.setMode(1);
                    } else if (inCallPresenterState == 3) {
                        CallRegistry.getInstance().getActiveCall();
                    }
                }

            }
        }

        private void onUpdateComplete() {
        }
    }

    /**
     * Callbacks run synchronously on the thread that called the provider method. forceUpdate is
     * true from addListener and otherwise copies forceDispatchUpdate.
     */
    public interface AudioModeListener {
        void onAudioModeChanged(int audioMode, boolean forceUpdate);

        void onMuteChanged(boolean muted, boolean forceUpdate);

        void onInCallStateChanged(int inCallState, boolean forceUpdate);
    }

    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private AudioFocusListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("AudioModeProvider", "onAudioFocusChange : focusChange=" + focusChange);
            }

            AudioModeProvider.this.lastFocusChangeTime = System.currentTimeMillis();
            // Positive values are gains and negative values losses; 0 only records the time. A
            // gain reapplies the saved routing and a loss saves the current one.
            if (focusChange > 0) {
                AudioModeProvider.this.audioFocusGranted = true;
                AudioModeProvider.this.resetAudioMode();
            }

            if (focusChange < 0) {
                AudioModeProvider.this.audioFocusGranted = false;
                AudioModeProvider.this.saveAudioMode();
            }

        }
    }

    public static class AudioModeHandle {
    }

    static class NotificationPolicyException extends Exception {
        private NotificationPolicyException() {
        }
    }

    /**
     * Carries context and state from updateAudioManagerMode to the handler thread as the message
     * object.
     */
    public static class AudioModeUpdate {
        public Context context;
        int mode;

        AudioModeUpdate(Context context, int mode) {
            this.context = context;
            this.mode = mode;
        }
    }
}
