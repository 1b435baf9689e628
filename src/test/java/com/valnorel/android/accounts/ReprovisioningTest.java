package com.valnorel.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.net.NetworkCapabilities;

import androidx.core.app.NotificationCompat;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.valnorel.android.ui.MainActivity;
import com.we.kall.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.PhoneUtils;
import valnorel.ProvisioningUtils;
import valnorel.ValnorelDatabase;

/**
 * Re-provisioning (1724 and the provisioning URL, as a branding with a provisioning server sets
 * them): with the account registered in the background, opening the app asks the provisioning
 * server (the stand-in) again with the stored provisioning credentials, saves its answer into the
 * matching account and registers that account again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReprovisioningTest extends RegisteredAccountTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startUpdatesTheProvisionedAccountAndRegistersItAgain() throws Exception {
        server = StandInServer.start();
        ConfigProvider.getConfigStore().setString(1724, "true");
        ConfigProvider.getConfigStore().setString(1904, server.url("provisioning?username={{USERNAME}}&password={{PASSWORD}}"));
        ConfigProvider.getConfigStore().setString(1905, "1");
        ProvisioningUtils.saveCredentials(app, "anna", "anna-secret");
        connect(NetworkCapabilities.TRANSPORT_WIFI);
        save("anna");
        PhoneUtils.startPollEventsService();
        assertEquals(1, registrations(1));
        assertEquals("anna@pbx.example.net: registered", registeredText());

        Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertEquals(2, registrations(2));
        run(2);
        Account2 stored = ValnorelDatabase.getInstance().getAccountList().get(0);
        assertEquals("anna-secret", stored.getPassword());
        assertEquals("Anna: registered", registeredText());
    }

    /** The ongoing registration notification's text. */
    private String registeredText() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return String.valueOf(NotificationCompat.getContentText(shadowOf(manager).getNotification(4)));
    }
}
