package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.valnorel.android.incallui.ClearMissedCallsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.VoipContext;

/**
 * A call the caller hangs up before it is answered is logged as missed, with a missed-call
 * notification whose dismissal marks it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest extends RegisteredAccountTest {

    @Test
    public void callHungUpBeforeAnswerIsMissedAndClearedFromItsNotification() throws Exception {
        AccountUser user = startRegistered("erin");

        // Bob calls (methodId 2), then gives up before the call is answered: the engine reports
        // the failed call (methodId 10) with no SIP sub-code.
        VoipContext.getInstance().onStringQuad(user.getUserId(), 9, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getIncomingCall();
        assertNotNull(call);
        VoipContext.getInstance().onPairF(9, 16);
        Notification missed = null;
        for (int i = 0; i < 50 && (missed = missedNotification()) == null; i++) {
            run(1);
        }
        assertNotNull(missed);
        assertTrue(missed.actions.length >= 2);
        for (int i = 0; i < 50 && count("type = 3") == 0; i++) {
            run(1);
        }
        assertEquals(1, count("type = 3 AND number = '300' AND is_read = 0"));

        // Dismissing the notification starts ClearMissedCallsService, which marks the call read.
        missed.deleteIntent.send();
        Intent clear;
        do {
            clear = shadowOf(app).getNextStartedService();
        } while (clear != null && !"com.valnorel.android.intent.CLEAR_MISSED_CALLS".equals(clear.getAction()));
        assertNotNull(clear);
        Robolectric.buildService(ClearMissedCallsService.class, clear).create().startCommand(0, 1);
        // Marked read, then old: two updates.
        for (int i = 0; i < 50 && count("is_read = 0 OR is_new = 1") > 0; i++) {
            run(1);
        }
        assertEquals(1, count("type = 3 AND is_read = 1 AND is_new = 0"));

        // Cleo's missed call next: its call-back action carries her number, not Bob's.
        VoipContext.getInstance().onStringQuad(user.getUserId(), 10, "Cleo", "301", "", "", 0);
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        VoipContext.getInstance().onPairF(10, 16);
        for (int i = 0; i < 50 && count("type = 3 AND number = '301'") == 0; i++) {
            run(1);
        }
        run(5);
        Intent callBack = shadowOf(missedNotification().actions[0].actionIntent).getSavedIntent();
        assertEquals("301", callBack.getStringExtra("com.valnorel.android.context.MISSED_CALL_EXTRA_NUMBER"));
    }

    /** The missed-call notification, on the call-log channel. */
    private Notification missedNotification() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("call-log-channel".equals(notification.getChannelId())) {
                return notification;
            }
        }
        return null;
    }
}
