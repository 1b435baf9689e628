package com.valnorel.android.preferences;

import android.net.NetworkCapabilities;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.ui.MainActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import valnorel.Account2;
import valnorel.AccountUser;
import valnorel.RegistrationState;

/**
 * The settings tests' running app: Wi-Fi up, the launcher through its start, then the registration
 * service it asked for.
 */
abstract class RunningAppTest extends RegisteredAccountTest {

    /** Wi-Fi up, the launcher through its start (about 3 s), then its service until that runs. */
    protected void startApp() throws Exception {
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        launcher = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        until(PollEventsService::isRunning);
    }

    /** The account's registration state, null while it has no user. */
    protected RegistrationState state(Account2 account) {
        AccountUser user = app.accountSettings.getByAccountId(account.getAccountId());
        return user == null ? null : user.getRegistrationState();
    }
}
