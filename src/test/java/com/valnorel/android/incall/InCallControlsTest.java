package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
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
import valnorel.ActionReceiver;
import valnorel.AudioModeProvider;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.CallStateNames2;
import valnorel.Protocol;
import valnorel.TransportType;

/** J10: the in-call screen's hold and mute buttons reach the engine and come back as call state. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void holdResumeAndMuteFromTheInCallButtons() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Account2 account = new AccountFactory("pbx.example.net", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "erin").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        Robolectric.buildActivity(com.valnorel.android.ui.MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        run(30);
        service = Robolectric.buildService(PollEventsService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        run(20);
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
