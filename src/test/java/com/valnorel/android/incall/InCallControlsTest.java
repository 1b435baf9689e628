package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valnorel.android.incallui.InCallActivity;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

import valnorel.AudioModeProvider;
import valnorel.Call2;
import valnorel.CallList;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;

/** J10: the in-call screen's controls reach the engine and come back as call state. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest extends RegisteredAccountTest {

    @Test
    public void holdResumeAndMuteFromTheInCallButtons() throws Exception {
        startRegistered("erin");
        Call2 call = dial("300");
        InCallActivity screen = inCallScreen();

        screen.findViewById(R.id.hold_button_id).performClick();
        until(call::isOnHold);
        assertTrue(call.isOnHold());
        screen.findViewById(R.id.hold_button_id).performClick();
        until(() -> !call.isOnHold());
        assertFalse(call.isOnHold());
        assertEquals("active", CallStateNames2.stateToString(call.getState()));

        screen.findViewById(R.id.mute_button_id).performClick();
        run(2);
        assertTrue(AudioModeProvider.getInstance().isMuted());
    }
}
