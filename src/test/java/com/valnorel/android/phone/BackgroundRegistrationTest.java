package com.valnorel.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import valnorel.AccountUser;
import valnorel.ConfigProvider;
import valnorel.RegistrationState;

/**
 * In the background: with "run in background" on, the registered account's keep-alive alarm
 * fires and is armed again; moving from Wi-Fi to mobile data registers the account again, and so
 * does the reload-accounts broadcast (2105); the shutdown broadcast exits the app.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRegistrationTest extends RegisteredAccountTest {

    @Test
    public void keepAliveNetworkChangeReloadAndShutdown() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_run_in_background), true).commit();
        AccountUser user = startRegistered("carol");
        assertEquals(RegistrationState.READY, user.getRegistrationState());
        assertEquals(1, registrations(1));

        // The keep-alive's alarm fires and is armed again for the next period.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm keepAlive = shadowOf(alarms).getScheduledAlarms().get(0);
        shadowOf(alarms).fireAlarm(keepAlive);
        run(2);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(shadowOf(alarms).getScheduledAlarms().get(0).getTriggerAtMs() > keepAlive.getTriggerAtMs());

        connect(NetworkCapabilities.TRANSPORT_CELLULAR);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        assertEquals(2, registrations(2));

        ConfigProvider.getConfigStore().setString(2105, "true");
        app.sendBroadcast(new Intent("com.valnorel.android.phone.RELOAD_ACCOUNTS"));
        assertEquals(3, registrations(3));

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN).setPackage(app.getPackageName()));
        Intent stop = null;
        for (int i = 0; i < 80 && stop == null; i++) {
            run(1);
            stop = shadowOf(app).getNextStoppedService();
        }
        assertEquals(PollEventsService.class.getName(), stop.getComponent().getClassName());
    }
}
