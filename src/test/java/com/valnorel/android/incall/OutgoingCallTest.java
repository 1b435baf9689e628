package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.ActionReceiver;
import valnorel.Call2;
import valnorel.CallLogTable;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * J7/J13: a number dialed from the lists rings out through the engine, connects, opens the
 * in-call screen; hanging up ends the call and writes a call log row.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void dialedNumberConnectsAndHangUpLogsTheCall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Account2 account = new AccountFactory("pbx.example.net", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "dave").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        run(30);
        service = Robolectric.buildService(PollEventsService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AccountUser user = null;
        for (int i = 0; i < 50 && (user == null || user.getRegistrationState() != RegistrationState.READY); i++) {
            run(1);
            user = app.accountSettings.getByAccountId(account.getAccountId());
        }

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

    /** Lets the poll thread run and the main looper follow, count times 100 ms. */
    private void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 2).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
