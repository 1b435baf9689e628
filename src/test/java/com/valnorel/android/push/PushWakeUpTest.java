package com.valnorel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.NetworkCapabilities;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.phone.PollEventsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A push delivered as Google Play services delivers a high-priority one (the c2dm RECEIVE
 * broadcast to Firebase's receiver, which starts the app's messaging service) wakes the app: the
 * stopped registration service starts again and the stored account registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWakeUpTest extends RegisteredAccountTest {

    @Test
    public void pushStartsTheRegistration() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        startRegistered("dave");
        assertEquals(1, registrations(1));
        stopService();
        assertFalse(PollEventsService.hasInstance());

        app.sendBroadcast(push());
        assertEquals(2, registrations(2));
        assertTrue(PollEventsService.isRunning());
    }

    /** A high-priority FCM data message as Play services broadcasts it. */
    static Intent push() {
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName("com.we.kall", FirebaseInstanceIdReceiver.class.getName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("google.sent_time", System.currentTimeMillis())
                .putExtra("from", "1003");
    }
}
