package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incallui.InCallActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.ActionReceiver;
import valnorel.AudioModeProvider;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;

/** J10: the in-call screen's hold and mute buttons reach the engine and come back as call state. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest extends RegisteredAccountTest {

    @Test
    public void holdResumeAndMuteFromTheInCallButtons() throws Exception {
        startRegistered("erin");
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                ActionReceiver.getCallIntent(app, "300", "A Dial Event", "A Dial from Contacts"));
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getActiveCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getActiveCall();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!started.getComponent().getClassName().equals(InCallActivity.class.getName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, started).setup().get();
        run(5);

        screen.findViewById(R.id.hold_button_id).performClick();
        for (int i = 0; i < 30 && !call.isOnHold(); i++) {
            run(1);
        }
        assertTrue(call.isOnHold());
        screen.findViewById(R.id.hold_button_id).performClick();
        for (int i = 0; i < 30 && call.isOnHold(); i++) {
            run(1);
        }
        assertFalse(call.isOnHold());
        assertEquals("active", CallStateNames2.stateToString(call.getState()));

        screen.findViewById(R.id.mute_button_id).performClick();
        run(2);
        assertTrue(AudioModeProvider.getInstance().isMuted());
    }
}
