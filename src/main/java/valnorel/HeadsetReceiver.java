/*
 * Receives the headset broadcasts that BluetoothHeadsetManager registers for and turns them into
 * calls on that manager. Audio state changes become onAudioConnected or onAudioDisconnected.
 * Connection changes become onHeadsetConnected or onHeadsetDisconnected. Vendor commands named
 * +XEVENT go to a new EventHandler, and intents without an action are ignored.
 */
package valnorel;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver {

	private final BluetoothHeadsetManager manager;

	HeadsetReceiver(BluetoothHeadsetManager bluetoothManager) {
		manager = bluetoothManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action == null) {
			return;
		}

		switch (action) {
			case BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED:
				handleAudioStateEvent(intent, action);
				break;
			case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
				handleConnectionStateEvent(intent, action);
				break;
			case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
				handleVendorSpecificEvent(intent, action);
				break;
		}
	}

	private void handleVendorSpecificEvent(Intent intent, String action) {
		String extraCmd = intent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
		if (extraCmd != null) {
			handleVendorCommand(intent, extraCmd);
		}
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("HeadsetReceiver", "onVendorSpecificHeadsetEvent: " + "\nAction = " + action +
					"\nExtra command = " + extraCmd);
		}
	}

	private void handleAudioStateEvent(Intent intent, String action) {
		// A missing state counts as audio disconnected and a missing previous state as -1, so an
		// intent with neither extra still reports a disconnect. A state equal to the previous one
		// is ignored, as is any state other than connected or disconnected.
		int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
		int prevState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
		if (state != BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
			if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED && prevState != state) {
				manager.onAudioConnected();
			}
		} else if (prevState != state) {
			manager.onAudioDisconnected();
		}
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("HeadsetReceiver", "onAudioStateChanged: " + "\nAction = " + action +
					"\nState = " + state);
		}
	}

	private void handleConnectionStateEvent(Intent intent, String action) {
		// A missing state counts as disconnected; any other state, such as connecting, makes no
		// call.
		int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
		switch (state) {
			case BluetoothHeadset.STATE_CONNECTED:
				manager.onHeadsetConnected(intent);
				break;
			case BluetoothHeadset.STATE_DISCONNECTED:
				manager.onHeadsetDisconnected();
				break;
		}
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("HeadsetReceiver", "onConnectionStateChanged: " + "\nAction = " + action + "\nState = " + state);
		}
	}

	private void handleVendorCommand(Intent intent, String extraCmd) {
		// Only +XEVENT is processed; every other command is only logged.
		switch (extraCmd) {
			case "+XEVENT": {
				processVendorCommand(intent);
				break;
			}
		}

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("HeadsetReceiver", "handleVendorSpecificCommand: " + " extraCmd: ".concat(extraCmd));
		}
	}

	private void processVendorCommand(Intent intent) {
		// A new EventHandler is built for each event; no handler instance is reused across events.
		new EventHandler(manager).handleIntent(intent);
	}

}
