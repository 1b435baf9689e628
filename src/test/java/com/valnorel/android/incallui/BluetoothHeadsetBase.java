package com.valnorel.android.incallui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;

import com.valnorel.android.incall.RegisteredAccountTest;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import valnorel.AccountUser;
import valnorel.Call2;
import valnorel.CallRegistry;
import valnorel.VoipContext;

/**
 * The Bluetooth headset tests' common ground: a headset the platform has connected (Robolectric's
 * shadows of the adapter, the headset profile and the device), a ringing call, and the
 * vendor-specific AT commands the headset sends.
 */
public abstract class BluetoothHeadsetBase extends RegisteredAccountTest {

    /** A headset of this name paired and connected over the headset profile, Bluetooth on. */
    protected BluetoothDevice connectHeadset(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:1A:7D:DA:71:13");
        shadowOf(device).setName(name);
        BluetoothHeadset profile = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(profile).addConnectedDevice(device);
        shadowOf(profile).setAllowsSendVendorSpecificResultCode(true);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, profile);
        shadowOf(app.getSystemService(AudioManager.class)).setIsBluetoothScoAvailableOffCall(true);
        return device;
    }

    /** The engine reports an incoming call; it rings once the app has it. */
    protected Call2 ring(AccountUser user, int callId) throws Exception {
        VoipContext.getInstance().onStringQuad(user.getUserId(), callId, "Bob", "300", "", "", 0);
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && calls.getIncomingCall() == null; i++) {
            run(1);
        }
        assertNotNull(calls.getIncomingCall());
        return calls.getIncomingCall();
    }

    /** Runs until a call is active, or none is, at most 5 s; the active call then. */
    protected Call2 activeCall(boolean present) throws Exception {
        CallRegistry calls = CallRegistry.getInstance();
        for (int i = 0; i < 50 && (calls.getActiveCall() != null) != present; i++) {
            run(1);
        }
        return calls.getActiveCall();
    }

    /** A vendor-specific AT command of the headset, as the platform broadcasts it. */
    protected void vendorEvent(BluetoothDevice headset, int companyId, String command, Object... args) {
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + "." + companyId)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, command)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD_TYPE, BluetoothHeadset.AT_CMD_TYPE_SET)
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, args)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
    }
}
