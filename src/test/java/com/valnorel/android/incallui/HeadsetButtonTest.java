package com.valnorel.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.valnorel.android.incall.RegisteredAccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.VoipContext;

/**
 * With a wired headset plugged in, its button answers a ringing call and hangs up the
 * connected one (the media-button broadcast to WiredHeadsetReceiver, as the system sends it).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetButtonTest extends RegisteredAccountTest {

    @Test
    public void wiredHeadsetButtonAnswersThenHangsUp() throws Exception {
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        AccountUser user = startRegistered("gina");
        VoipContext.getInstance().onStringQuad(user.getUserId(), 11, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        until(() -> calls.getIncomingCall() != null);
        Call2 call = calls.getIncomingCall();
        assertNotNull(call);

        press();
        until(() -> calls.getActiveCall() != null);
        assertEquals(call, calls.getActiveCall());

        press();
        until(() -> calls.getActiveCall() == null);
        assertNull(calls.getActiveCall());
    }

    /** One press of the headset button: key down and up, as the system broadcasts them. */
    private void press() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, WiredHeadsetReceiver.class)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
    }
}
