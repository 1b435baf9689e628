package com.valnorel.android.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.we.kall.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.Account2;
import valnorel.AccountFactory;
import valnorel.AccountRecorder;
import valnorel.CallRegistry;
import valnorel.ConfigProvider;
import valnorel.DialInSettings;
import valnorel.Protocol;
import valnorel.TransportType;

/**
 * With call-through offered (1728, 2328) and on for the account, a dialed number goes to the
 * call-through service (config 1410, the server stand-in), and the access number it answers is
 * handed to the system dialer instead of a SIP call; with the service down, the account's access
 * number and PINs are.
 */
@RunWith(RobolectricTestRunner.class)
public class CallThroughTest extends RegisteredAccountTest {

    private StandInServer server;

    @Test
    public void callThroughDialsTheAccessNumberTheServiceGives() throws Exception {
        server = StandInServer.start();
        startRegistered("anna");
        ConfigProvider.getConfigStore().setString(1728, "true");
        ConfigProvider.getConfigStore().setString(2328, "true");
        ConfigProvider.getConfigStore().setString(1410, server.url("call-through"));

        call("5559999");
        Intent[] dialer = new Intent[1];
        until(() -> (dialer[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(dialer[0].getAction()));
        assertEquals("tel:5550199", dialer[0].getDataString());
        String posted = server.received("/call-through").get(0);
        for (String param : new String[] {"u=anna", "pin=4321", "d=5559999", "h=sip.nordwind.example"}) {
            assertTrue(posted, posted.contains(param));
        }
        assertNull(CallRegistry.getInstance().getActiveCall());

        // With the service unreachable, the access number is dialed with the PINs.
        server.stop();
        run(20);
        call("5559999");
        until(() -> (dialer[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(dialer[0].getAction()));
        assertEquals("tel:" + Uri.encode("5550100,4321#5559999"), dialer[0].getDataString());
    }

    /** Anna's account as the provisioning server gives it, call-through on. */
    @Override
    protected Account2 save(String username) throws Exception {
        Account2 account = new AccountFactory("sip.nordwind.example", "anna-secret", Protocol.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, username).buildAccount(app);
        DialInSettings callThrough = new DialInSettings();
        callThrough.setEnabled(true);
        callThrough.setAccessNumber("5550100");
        callThrough.setMobileNumber("5557000");
        callThrough.setPin("4321");
        account.setExtraSettings(callThrough);
        new AccountRecorder(account, app, new AccountRecorder.AccountRecorderListener() {
            public void onSaved(Account2 saved) {}
            public void onCancel() {}
        }, account.getCodecList()).saveAccount();
        return account;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
