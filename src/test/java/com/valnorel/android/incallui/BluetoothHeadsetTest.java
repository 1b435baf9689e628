package com.valnorel.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnorel.AccountUser;
import valnorel.Call2;

/**
 * A Bluetooth headset paired and connected (the platform's headset profile, Robolectric's
 * shadows): its Plantronics hook button, a vendor-specific +XEVENT, answers the ringing call and
 * hangs up the connected one (HeadsetReceiver, EventHandler, ButtonHandlerPlantronics).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHeadsetTest extends BluetoothHeadsetBase {

    @Test
    public void plantronicsHookButtonAnswersThenHangsUp() throws Exception {
        // Its name is not known yet (null), as for a device the platform has not named.
        BluetoothDevice headset = connectHeadset(null);
        AccountUser user = startRegistered("ivan");
        Call2 call = ring(user, 12);

        // Once the app has taken the call to the headset, the platform reports its audio up.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED)
                .putExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        run(1);

        vendorEvent(headset, 85, "+XEVENT", "BUTTON", 2, 1);
        assertEquals(call, activeCall(true));
        vendorEvent(headset, 85, "+XEVENT", "BUTTON", 2, 1);
        assertNull(activeCall(false));
    }
}
