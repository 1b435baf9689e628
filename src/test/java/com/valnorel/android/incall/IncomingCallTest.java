package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;
import valnorel.VoipContext;

/**
 * A call from the network rings with an incoming-call notification; its Answer action
 * makes the call active, and the hung-up call is logged as answered.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends RegisteredAccountTest {

    @Test
    public void incomingCallIsAnsweredFromTheNotification() throws Exception {
        AccountUser user = startRegistered("erin");

        // The engine reports a call from bob (methodId 2).
        VoipContext.getInstance().onStringQuad(user.getUserId(), 9, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getIncomingCall();
        assertNotNull(call);
        assertEquals("incoming", CallStateNames2.stateToString(call.getState()));

        notificationAction(R.string.notification_action_answer).actionIntent.send();
        for (int i = 0; i < 50 && call.getState() != 2; i++) {
            run(1);
        }
        assertEquals("active", CallStateNames2.stateToString(call.getState()));
        assertEquals(call, calls.getActiveCall());

        // The engine reports the answered call connected: its timer runs, and once hung up it is
        // logged as an answered incoming call, not a missed one.
        for (int i = 0; i < 50 && call.getCallTimer().getTime() == 0; i++) {
            run(1);
        }
        assertNotEquals(0, call.getCallTimer().getTime());
        run(12);
        call.disconnect();
        for (int i = 0; i < 50 && count("number = '300'") == 0; i++) {
            run(1);
        }
        assertEquals(1, count("type = 1 AND number = '300' AND duration >= 1"));
    }
}
