package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valnorel.android.ui.ExternalCallHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.Call2;
import valnorel.CallRegistry;

/**
 * J8: tel: and sip: links from another app go through ExternalCallHandler and are called from the
 * registered account; the system dialer's calls pass through NewOutgoingCallReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalCallTest extends RegisteredAccountTest {

    @Test
    public void telAndSipLinksFromAnotherAppPlaceCalls() throws Exception {
        startRegistered("erin");
        assertEquals("5551234", callFromLink("tel:5551234").getNumber());
        assertEquals("bob@pbx.example.net", callFromLink("sip:bob@pbx.example.net").getNumber());

        // The system dialer's own calls pass NewOutgoingCallReceiver unchanged.
        String[] result = new String[1];
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "5551234", null);
        run(1);
        assertEquals("5551234", result[0]);
    }

    /** Opens the link as another app would, waits for the call it places and hangs it up. */
    private Call2 callFromLink(String link) throws Exception {
        ExternalCallHandler handler = Robolectric.buildActivity(ExternalCallHandler.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(handler.isFinishing());
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getActiveCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getActiveCall();
        assertNotNull(call);
        call.disconnect();
        for (int i = 0; i < 50 && calls.getActiveCall() != null; i++) {
            run(1);
        }
        return call;
    }
}
