package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incallui.InCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.ActionReceiver;
import valnorel.Call2;
import valnorel.CallLogTable;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;

/**
 * A number dialed from the lists rings out through the engine, connects, opens the
 * in-call screen; hanging up ends the call and writes a call log row.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends RegisteredAccountTest {

    @Test
    public void dialedNumberConnectsAndHangUpLogsTheCall() throws Exception {
        startRegistered("dave");

        LocalBroadcastManager.getInstance(app).sendBroadcast(
                ActionReceiver.getCallIntent(app, "200", "A Dial Event", "A Dial from Contacts"));
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getActiveCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getActiveCall();
        assertNotNull(call);
        assertEquals("200", call.getNumber());
        Intent started;
        boolean inCallShown = false;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            inCallShown |= String.valueOf(started.getComponent()).contains(InCallActivity.class.getName());
        }
        assertTrue(inCallShown);

        call.disconnect();
        for (int i = 0; i < 50 && call.getState() != 8; i++) {
            run(1);
        }
        assertEquals("disconnected", CallStateNames2.stateToString(call.getState()));
        run(5);
        try (Cursor log = app.getContentResolver().query(
                CallLogTable.CONTENT_URI.buildUpon().appendPath("limit").appendPath("10").build(), null, null, null, null)) {
            assertTrue(log.moveToFirst());
            assertEquals("200", log.getString(log.getColumnIndexOrThrow("number")));
            assertEquals(1, log.getCount());
        }
    }
}
