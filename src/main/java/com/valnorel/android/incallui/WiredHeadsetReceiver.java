/*
 * Turns wired headset button presses into call actions. onReceive keeps only media-button
 * broadcasts and passes hook-key presses to handleHeadsetButton, which picks an action from the
 * presenter's call state.
 */
package com.valnorel.android.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import valnorel.CallKeyHandler;
import valnorel.DebugLog;
import valnorel.InCallPresenter2;
import valnorel.SipStatus;

public class WiredHeadsetReceiver extends BroadcastReceiver {
    private static final String TAG_HEADSET = "WiredHeadsetReceiver";

    private final CallKeyHandler callKeyHandler = new CallKeyHandler();


    public void onReceive(Context context, Intent intent) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_HEADSET, "Wired headset receiver: " + intent.getAction());
        }
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            return;
        }

        // Only the key-down of the hook key acts, so one press triggers one action.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            this.handleHeadsetButton(context);
        }
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_HEADSET, "Wired headset button: action: " + keyEvent.getAction() + " keycode: " + keyEvent.getKeyCode());
        }
        // Ordered media-button broadcasts that carry a key event are aborted here whether or not
        // they led to an action, so later receivers do not see them.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    private void handleHeadsetButton(final Context context) {
        int state = InCallPresenter2.getPresenter().getCallState();
        if (SipStatus.isSipAvailable()) {
            DebugLog.log(TAG_HEADSET, "Handle button click: state: " + state);
        }
        // State 2 answers, state 3 hangs up and state 5 cancels; in any other state the press is
        // ignored.
        switch (state) {
            case 2: {
                callKeyHandler.answer();
                break;
            }
            case 3: {
                callKeyHandler.hangup();
                break;
            }
            case 5: {
                callKeyHandler.cancelCall();
                break;
            }
        }
    }
}
