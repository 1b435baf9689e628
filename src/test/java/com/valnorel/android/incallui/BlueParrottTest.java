package com.valnorel.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;

import com.we.kall.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;

/**
 * A BlueParrott headset (RennoTiaManager over the project's BPHeadsetImpl): on a call the app
 * connects its button over Bluetooth classic, puts it in SDK mode (the stats of the new mode reach
 * the stats server, here the stand-in), and a tap answers the ringing call, the next hangs it up.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueParrottTest extends BluetoothHeadsetBase {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void buttonInSdkModeAnswersThenHangsUp() throws Exception {
        server = StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothDevice headset = connectHeadset("BlueParrott B450-XT");
        AccountUser user = startRegistered("judy");
        Call2 call = ring(user, 14);

        // The headset answers the app's BP,INIT (4 s after the call came) with its state, and the
        // SDK mode the app then sets with its new state.
        run(45);
        parrott(headset, "MODE", 0);
        parrott(headset, "ENDINIT");
        run(1);
        parrott(headset, "MODE", 2);
        parrott(headset, "APPKEY", "sdk");
        parrott(headset, "ENDSTATE");
        for (int i = 0; i < 50 && server.received("/api/add_vxi_stat").isEmpty(); i++) {
            run(1);
        }
        JSONObject stat = new JSONObject(server.received("/api/add_vxi_stat").get(0));
        assertEquals("2", stat.getString("mode"));
        assertEquals(app.getPackageName(), stat.getString("app_id"));
        assertEquals(headset.getAddress(), stat.getString("bdaddr"));

        parrott(headset, "PTT", "t");
        assertEquals(call, activeCall(true));
        parrott(headset, "PTT", "t");
        assertNull(activeCall(false));
    }

    /** One BlueParrott event: "BP", its name and value, as +ANDROID (company id 224). */
    private void parrott(BluetoothDevice headset, Object... event) throws Exception {
        Object[] args = new Object[event.length + 1];
        args[0] = "BP";
        System.arraycopy(event, 0, args, 1, event.length);
        vendorEvent(headset, 224, "+ANDROID", args);
        run(1);
    }
}
