/*
 * Pauses and mutes music when the call state moves away from 1, and unmutes and resumes it when
 * the state returns to 1. Both listener callbacks feed handleCallState. pausedByUs and
 * musicWasActive make sure only a pause made by this object is undone. From KitKat on, pause and
 * play are sent as media key events through AudioManager; below that, they are sent as
 * music-service command broadcasts using the stored context.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityManager;

public class MusicMuter implements InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener {

    private final AudioManager audioManager;
    private AccessibilityManager accessibilityManager;
    private Intent pauseIntent;
    private Intent playIntent;
    /**
     * True from a stop() that found music playing until restore(). It prevents repeated pauses and
     * keeps restore from resuming music this object did not pause.
     */
    private boolean pausedByUs = false;
    private boolean musicWasActive = false;
    /**
     * Stored only below KitKat, the one path that sends broadcasts through it.
     */
    private Context context;

    public MusicMuter(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.context = context;
        }
    }

    @Override
    public void onCallListChanged(int oldState, int newState, CallRegistry callRegistry) {
        handleCallState(newState);
    }

    @Override
    public void onIncomingCall(int oldState, int newState, Call2 call) {
        handleCallState(newState);
    }

    private void handleCallState(int newState) {
        // If restore is skipped because touch exploration is active, pausedByUs stays true. Later
        // stops are then suppressed, and restore is retried on the next state 1.
        if (newState == 1) {
            if (pausedByUs && musicWasActive) {
                // Music is not restored while touch exploration is active.
                if (!isTouchExplorationActive())
                    restore();
            }
        } else {
            // Without this guard, a second non-1 state after a pause would re-sample
            // musicWasActive as false and lose the restore. If no music was playing, pausedByUs
            // stays false and each later state samples again.
            if (!pausedByUs) {
                stop();
            }
        }
    }

    private void stop() {
        musicWasActive = audioManager.isMusicActive();
        if (musicWasActive) {
            // Mute the music stream, except while touch exploration is active on API 25 and below.
            if (!isTouchExplorationActive() || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                // setStreamMute is used below Marshmallow and ADJUST_MUTE from Marshmallow on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sends a down/up pair one millisecond apart ending at the current uptime. For
                // example, uptime 5000 gives the down event at 4999 and the up event at 5000.
                long eventTime = SystemClock.uptimeMillis() - 1;
                KeyEvent key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE, 0);
                audioManager.dispatchMediaKeyEvent(key);

                eventTime++;
                key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE, 0);
                audioManager.dispatchMediaKeyEvent(key);
            } else {
                // The intents are built on the first pause. restore runs only after stop has set
                // pausedByUs, so playIntent exists by then.
                initMusicIntents();

                context.sendBroadcast(pauseIntent);
            }

            pausedByUs = true;
        }
    }

    private boolean isTouchExplorationActive() {
        return accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    private void initMusicIntents() {
        pauseIntent = new Intent("com.android.music.musicservicecommand");
        pauseIntent.putExtra("command", "pause");

        playIntent = new Intent("com.android.music.musicservicecommand");
        playIntent.putExtra("command", "play");
    }

    /**
     * Unmutes unconditionally, even when stop skipped the mute because touch exploration was on.
     */
    private void restore() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            long eventTime = SystemClock.uptimeMillis() - 1;
            KeyEvent key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
            audioManager.dispatchMediaKeyEvent(key);

            eventTime++;
            key = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
            audioManager.dispatchMediaKeyEvent(key);
        } else {
            context.sendBroadcast(playIntent);
        }

        pausedByUs = false;
    }
}
