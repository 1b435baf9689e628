package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.R;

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
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;
import valnorel.VoipContext;

/**
 * J9: a call from the network rings with an incoming-call notification; its Answer action
 * makes the call active.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void incomingCallIsAnsweredFromTheNotification() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Account2 account = new AccountFactory("pbx.example.net", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "erin").buildAccount(app);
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

        // The engine reports a call from bob (methodId 2).
        VoipContext.getInstance().onStringQuad(user.getUserId(), 9, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        Call2 call = calls.getIncomingCall();
        assertNotNull(call);
        assertEquals("incoming", CallStateNames2.stateToString(call.getState()));

        answerAction().actionIntent.send();
        for (int i = 0; i < 50 && call.getState() != 2; i++) {
            run(1);
        }
        assertEquals("active", CallStateNames2.stateToString(call.getState()));
        assertEquals(call, calls.getActiveCall());
    }

    /** The Answer action of the incoming-call notification. */
    private Notification.Action answerAction() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                if (app.getText(R.string.notification_action_answer).equals(notification.actions[i].title)) {
                    return notification.actions[i];
                }
            }
        }
        throw new AssertionError("no Answer action");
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
