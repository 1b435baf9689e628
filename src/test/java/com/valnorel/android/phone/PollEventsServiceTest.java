package com.valnorel.android.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.PhoneUtils;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * With one SIP account stored as the login wizard stores it, the poll service registers it in
 * the background and its ongoing notification says so; UNREGISTER_ACCOUNT takes it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class PollEventsServiceTest {

    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;

    @Test
    public void storedAccountRegistersInTheBackgroundAndUnregistersOnBroadcast() throws Exception {
        goOnline();
        Account2 account = new AccountFactory("sip.example.org", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "alice").buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        PhoneUtils.startPollEventsService();

        AccountUser user = awaitState(account.getAccountId(), RegistrationState.READY);
        assertEquals(RegistrationState.READY, user.getRegistrationState());
        assertEquals("alice@sip.example.org: registered", notificationText());

        // The widget's toggle: off, then on again.
        manage("com.valnorel.android.phone.UNREGISTER_ACCOUNT", account);
        awaitState(account.getAccountId(), RegistrationState.NOT_REGISTERED);
        assertEquals(RegistrationState.NOT_REGISTERED, user.getRegistrationState());
        assertEquals("alice@sip.example.org: not registered", notificationText());

        manage("com.valnorel.android.phone.REGISTER_ACCOUNT", account);
        awaitState(account.getAccountId(), RegistrationState.READY);
        assertEquals(RegistrationState.READY, user.getRegistrationState());
        assertEquals("alice@sip.example.org: registered", notificationText());
    }

    /** An explicit broadcast to AccountManagementReceiver, as the widget sends it. */
    private void manage(String action, Account2 account) {
        app.sendBroadcast(new Intent(action).setClass(app, AccountManagementReceiver.class)
                .putExtra("account_id", account.getAccountId()).putExtra("remove_account", false));
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, 1000).destroy();
            for (int i = 0; i < 50 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private void goOnline() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
    }

    /**
     * Waits for the state while the EventLoop thread polls the engine (at most 10 s), running the
     * main looper and handing every start of PollEventsService to the one service, as the system
     * would; one more pass after the state is reached lets the notification follow.
     */
    private AccountUser awaitState(int accountId, RegistrationState state) throws Exception {
        AccountUser user = null;
        for (int i = 0; i < 100; i++) {
            user = app.accountSettings.getByAccountId(accountId);
            boolean reached = user != null && user.getRegistrationState() == state;
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(PollEventsService.class, start).create();
                }
                service.withIntent(start).startCommand(0, i + 1);
            }
            if (reached) {
                break;
            }
        }
        return user;
    }

    private String notificationText() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return String.valueOf(NotificationCompat.getContentText(shadowOf(manager).getNotification(4)));
    }
}
