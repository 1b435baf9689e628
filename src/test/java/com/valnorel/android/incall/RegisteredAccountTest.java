package com.valnorel.android.incall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.AccountUser;
import valnorel.Protocol;
import valnorel.RegistrationState;
import valnorel.TransportType;

/**
 * The call tests' common start: a SIP account saved as the login wizard does, the launcher, and the
 * registration service it starts, until the account is READY through the engine stand-in.
 */
public abstract class RegisteredAccountTest {

    protected final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
    private ServiceController<PollEventsService> service;
    /** The launcher, as the start left it. */
    protected ActivityController<MainActivity> main;

    protected AccountUser startRegistered(String username) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Account2 account = new AccountFactory("pbx.example.net", "secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, username).buildAccount(app);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        run(30);
        service = Robolectric.buildService(PollEventsService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AccountUser user = null;
        for (int i = 0; i < 50 && (user == null || user.getRegistrationState() != RegistrationState.READY); i++) {
            run(1);
            user = app.accountSettings.getByAccountId(account.getAccountId());
        }
        return user;
    }

    /** Lets the poll thread run and the main looper follow, count times 100 ms. */
    protected void run(int count) throws Exception {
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
