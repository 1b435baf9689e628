package com.valnorel.android.preferences;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * The settings tests' running app: accounts saved as the login wizard does, the launcher, and the
 * registration service it starts, which gets every start the app asks for as the system would.
 */
abstract class RunningAppTest {

    protected final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;
    private int starts;

    protected Account2 save(String host, TransportType transport, String username) throws Exception {
        Account2 account = new AccountFactory(host, "secret", Protocol.PROTO_SIP, transport, username)
                .buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        return account;
    }

    /**
     * Wi-Fi up, the launcher through its start (about 3 s), then the registration service it asked
     * for, until that is running.
     */
    protected ActivityController<MainActivity> startApp() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 50 && !PollEventsService.isRunning(); i++) {
            run(1);
        }
        return main;
    }

    /** The account's registration state, null while it has no user. */
    protected RegistrationState state(Account2 account) {
        AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
        return user == null ? null : user.getRegistrationState();
    }

    /** Runs the app until the condition holds, at most 5 s. */
    protected void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            run(1);
        }
    }

    /** Lets the poll thread run and the main looper follow, count times 100 ms. */
    protected void run(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                if (PollEventsService.class.getName().equals(start.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(PollEventsService.class, start).create();
                    }
                    service.withIntent(start).startCommand(0, ++starts);
                    if (shadowOf(service.get()).isStoppedBySelf()) {
                        service.destroy();
                        service = null;
                    }
                }
            }
        }
    }

    /** Stops the service as RestartPollEventsTask does, so no poll thread outlives the test. */
    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent(app, PollEventsService.class)
                    .putExtra("internal_force_stop", true)).startCommand(0, ++starts).destroy();
            for (int i = 0; i < 100 && PollEventsService.hasInstance(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
