package com.valnorel.android.accounts;

import static org.junit.Assert.assertEquals;

import android.net.NetworkCapabilities;

import com.valnorel.android.incall.RegisteredAccountTest;
import com.we.kall.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.Account2;
import valnorel.ConfigProvider;
import valnorel.ProvisioningUtils;
import valnorel.ValnorelDatabase;

/**
 * J6 re-provisioning (1724, as a branding with a provisioning server sets it): at start the app
 * asks the provisioning server (the stand-in) again with the stored provisioning credentials,
 * saves what it answers into the matching account and registers that account again.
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
        startRegistered("anna");
        assertEquals(2, registrations(2));
        Account2 stored = ValnorelDatabase.getInstance().getAccountList().get(0);
        assertEquals("anna-secret", stored.getPassword());
        assertEquals("sip.nordwind.example", stored.getHost());
    }
}
