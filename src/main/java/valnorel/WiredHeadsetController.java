/*
 * Ties the media button receiver to call state. Both listener callbacks route into
 * handleStateChange, which unregisters on state 1 and registers on states 2 or 5 while a wired
 * headset is plugged in. receiverRegistered and the component name are changed only under lock, so
 * registering and unregistering cannot interleave.
 */
package valnorel;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.valnorel.android.incallui.WiredHeadsetReceiver;

/**
 * WiredHeadsetController Will register or unregister WiredHeadsetReceiver for Media Button Event
 * handling
 */
public class WiredHeadsetController implements InCallPresenter2.CallListChangeListener, InCallPresenter2.IncomingCallListener {

    private final Context context;
    /**
     * Kept so that unregistering passes the same component that was registered.
     */
    private ComponentName mediaButtonReceiverComponent;
    private boolean receiverRegistered = false;
    private final Object lock = new Object();

    WiredHeadsetController(Context context) {
        this.context = context;
    }

    @Override
    public void onCallListChanged(int oldState, int newState, CallRegistry callRegistry) {
        if(SipStatus.isSipAvailable()) DebugLog.log("InCallHeadset","onStateChange: oldState: " + oldState + "  newState: " + newState);
        handleStateChange(oldState, newState);
    }

    @Override
    public void onIncomingCall(int oldState, int newState, Call2 call) {
        if(SipStatus.isSipAvailable()) DebugLog.log("InCallHeadset","onIncomingCall: oldState: " + oldState + "  newState: " + newState);
        handleStateChange(oldState, newState);
    }

    private void handleStateChange(int oldState, int newState) {
        // A repeated state is ignored unless it is 2 or 5, which are re-evaluated each time. For
        // example, a headset plugged in mid-call gets registered on the next 2-to-2 notification.
        if (newState == oldState && newState != 2 &&
                newState != 5) {
            return;
        }

        // Register the receiver only if the headset is connected
        if (newState == 1 || isWiredHeadsetConnected()) {
            if (newState == 1) {

                unregisterHeadsetReceiver();

            } else if (newState == 2 ||
                    newState == 5) {
                if (Build.VERSION.SDK_INT >= 21) {
                    registerReceiver();
                }
            }
        }
    }

    private void unregisterHeadsetReceiver() {
        synchronized (lock) {
            // The flag makes unregistering idempotent, so repeated state-1 events do nothing after
            // the first.
            if (receiverRegistered) {
                AudioManager audioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverComponent);

                receiverRegistered = false;
                if(SipStatus.isSipAvailable()) DebugLog.log("InCallHeadset", "Unregister WiredHeadsetReceiver: ");
            }
        }
    }

    private void registerReceiver() {
        synchronized (lock) {

            if (!receiverRegistered) {
                AudioManager audioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                mediaButtonReceiverComponent =
                        new ComponentName(context, WiredHeadsetReceiver.class);
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponent);

                receiverRegistered = true;
                if(SipStatus.isSipAvailable()) DebugLog.log("InCallHeadset", "Register WiredHeadsetReceiver: ");
            }


        }
    }

    /**
     * The plug state is read fresh from AudioManager on every state change rather than cached.
     */
    private boolean isWiredHeadsetConnected() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }
}
