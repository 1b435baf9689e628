package com.valnorel.android.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.valnorel.android.incall.RegisteredAccountTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.VoipContext;

/**
 * J19: a Bluetooth headset paired and connected (the platform's headset profile, Robolectric's
 * shadows): its Plantronics hook button, a vendor-specific +XEVENT, answers the ringing call and
 * hangs up the connected one (HeadsetReceiver, EventHandler, ButtonHandlerPlantronics).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHeadsetTest extends RegisteredAccountTest {

    @Test
    public void plantronicsHookButtonAnswersThenHangsUp() throws Exception {
        BluetoothDevice headset = connectHeadset(app, "PLT Voyager 5200");
        AccountUser user = startRegistered("ivan");
        Call2 call = ring(user, 12);

        // Once the app has taken the call to the headset, the platform reports its audio up.
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED)
                .putExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        run(1);

        CallRegistry calls = CallRegistry.getInstance();
        vendorEvent(headset, 85, "+XEVENT", "BUTTON", 2, 1);
        for (int i = 0; i < 50 && calls.getActiveCall() == null; i++) {
            run(1);
        }
        assertEquals(call, calls.getActiveCall());

        vendorEvent(headset, 85, "+XEVENT", "BUTTON", 2, 1);
        for (int i = 0; i < 50 && calls.getActiveCall() != null; i++) {
            run(1);
        }
        assertNull(calls.getActiveCall());
    }

    /** A headset of this name paired and connected over the headset profile, Bluetooth on. */
    static BluetoothDevice connectHeadset(Context context, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:1A:7D:DA:71:13");
        shadowOf(device).setName(name);
        BluetoothHeadset profile = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(profile).addConnectedDevice(device);
        shadowOf(profile).setAllowsSendVendorSpecificResultCode(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile);
        shadowOf(context.getSystemService(AudioManager.class)).setIsBluetoothScoAvailableOffCall(true);
        return device;
    }

    /** The engine reports an incoming call; it rings once the app has it. */
    Call2 ring(AccountUser user, int callId) throws Exception {
        VoipContext.getInstance().onStringQuad(user.getUserId(), callId, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        assertNotNull(calls.getIncomingCall());
        return calls.getIncomingCall();
    }

    /** A vendor-specific AT command of the headset, as the platform broadcasts it. */
    void vendorEvent(BluetoothDevice headset, int companyId, String command, Object... args) {
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + "." + companyId)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, command)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE, BluetoothHeadset.AT_CMD_TYPE_SET)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, args)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
    }
}
