package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.valnorel.android.ui.ExternalCallHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.Call2;
import valnorel.CallRegistry;

/**
 * The tel: and sip: links from another app go through ExternalCallHandler and are called from the
 * account, the first one starting the app and waiting for its registration; the system dialer's
 * calls pass through NewOutgoingCallReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalCallTest extends RegisteredAccountTest {

    @Test
    public void telAndSipLinksFromAnotherAppPlaceCalls() throws Exception {
        // The app is not running yet: the link starts it, waits for the account to register
        // behind a progress dialog, then calls.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        online();
        save("erin");
        ExternalCallHandler handler = link("tel:5551234");
        assertFalse(handler.isFinishing());
        assertNotNull(handler.getFragmentManager().findFragmentByTag("ProgressDialogFragment"));
        assertEquals("5551234", hangUp().getNumber());
        assertTrue(handler.isFinishing());

        // Running, a link is called at once (2 s on: ActionReceiver drops a call asked for within
        // 2 s of the last).
        run(20);
        assertTrue(link("sip:bob@pbx.example.net").isFinishing());
        assertEquals("bob@pbx.example.net", hangUp().getNumber());

        // The system dialer's own calls pass NewOutgoingCallReceiver unchanged.
        String[] result = new String[1];
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, "5551234", null);
        run(1);
        assertEquals("5551234", result[0]);

        // Offline, a service code goes whole, '#' included, to the system dialer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        link("tel:*21*5551234%23");
        Intent dial;
        do {
            dial = shadowOf(app).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_CALL.equals(dial.getAction()));
        assertNotNull(dial);
        assertEquals("*21*5551234#", dial.getData().getSchemeSpecificPart());
    }

    /** Opens the link as another app would. */
    private ExternalCallHandler link(String link) {
        return Robolectric.buildActivity(ExternalCallHandler.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Waits for the call the link placed and hangs it up. */
    private Call2 hangUp() throws Exception {
        CallRegistry calls = CallRegistry.getInstance();
        until(() -> calls.getActiveCall() != null);
        Call2 call = calls.getActiveCall();
        assertNotNull(call);
        call.disconnect();
        until(() -> calls.getActiveCall() == null);
        return call;
    }
}
