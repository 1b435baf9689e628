/*
 * Tracks a Bluetooth headset's connection and call audio, and turns platform events into abstract
 * callbacks that a subclass implements. initialize2 installs a button handler and asks the adapter
 * for the headset profile proxy. When HeadsetProfileListener receives the proxy, it adopts any
 * already connected device and registers HeadsetReceiver, which then calls the connection and
 * audio handlers below. The current ButtonHandler decides how a dropped audio link is handled.
 * audioOn, device and headsetProfile are shared by these paths, and initialized lets delayed and
 * asynchronous callbacks do nothing after terminate2.
 */
package valnorel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public abstract class BluetoothHeadsetManager {

	private static final String LOG_TAG = "BluetoothManager";
	/**
	 * Null on a device without a Bluetooth adapter; setupHeadsetProfile then returns false, so
	 * initialize2 leaves initialized false.
	 */
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set only by HeadsetProfileListener once the proxy arrives and cleared by terminate2; while
	 * it is null, terminate2 skips all teardown.
	 */
	private BluetoothHeadset headsetProfile;
	/**
	 * The headset that callbacks refer to: taken from a connection intent, or from the first
	 * connected device when the proxy arrives, and set to null on disconnect.
	 */
	private BluetoothDevice device;
	private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
	private ButtonHandler buttonHandler = new ButtonHandlerDefault();
	/**
	 * True from startAudio until stopAudio; resumeAudioIfNeeded reads it so that audio which is
	 * already on is not started twice.
	 */
	private boolean audioOn;
	/**
	 * Read by the delayed connect and the profile listener so that work arriving after terminate2
	 * is dropped.
	 */
	private volatile boolean initialized;

	BluetoothHeadsetManager() {}

	public ButtonHandler setButtonHandler(final ButtonHandler handler) {
		// The current handler decides what replaces it, so the stored handler may not be the
		// argument itself; callers should use the returned value.
		buttonHandler = buttonHandler.replaceWith(handler);
		return buttonHandler;
	}

	private void registerHeadsetReceiver(Context context) {
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		headsetFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
		headsetFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
		// Vendor specific events of company id 85
		headsetFilter.addCategory("android.bluetooth.headset.intent.category.companyid.85");

		// Registered on the application context, which is also where terminate2 unregisters it, so
		// both calls must use the same context.
		context.getApplicationContext().registerReceiver(headsetReceiver, headsetFilter);
	}

	public abstract void onBluetoothAudioConnected2();

	public abstract void onBluetoothAudioDisconnected(boolean resumeAudio);

	public abstract void onDeviceConnected2(BluetoothDevice headsetDeviceName);

	public abstract void onDeviceDisconnected();

	boolean isRinging() {
		TelephonyManager telephonyManager = (TelephonyManager) ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getCallState() == 1;
	}

	public String getDeviceName() {
		return device.getName();
	}

	/**
	 * Like isRinging, this asks TelephonyManager for the call state on every call rather than
	 * caching it.
	 */
	boolean isInCall() {
		TelephonyManager telephonyManager = (TelephonyManager) ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	/**
	 * Called when the audio link drops, and the button handler picks the response. DEFAULT reports
	 * the loss with resumeAudio true. NO_UI_CHANGE reports it with resumeAudio false and restarts
	 * audio only if a call is active. RECONNECT reports it with resumeAudio false and restarts
	 * audio at once.
	 */
	void onAudioDisconnected() {
		final ButtonHandler.AudioAction action = buttonHandler.getAudioAction(this);

		switch (action) {
			case DEFAULT:
				stopAudio(true);
				break;
			case NO_UI_CHANGE:
				stopAudio(false);
				resumeAudioIfNeeded();
				break;
			case RECONNECT:
				stopAudio(false);
				startAudio();
				break;
		}

		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "Headset audio disconnected " + action);
		}
	}

	/**
	 * Only reached right after stopAudio has cleared audioOn, so in that path it restarts audio
	 * whenever CallRegistry has an active call.
	 */
	private void resumeAudioIfNeeded() {
		boolean hasActiveCall = CallRegistry.getInstance().hasActiveCalls();
		if (hasActiveCall && !audioOn) {
			startAudio();
		}
	}

	private void stopAudio(boolean resumeAudio) {
		// The subclass is notified before audioOn is cleared, so audioOn still reads true during
		// that callback.
		onBluetoothAudioDisconnected(resumeAudio);
		audioOn = false;
	}

	/**
	 * Marks audio on and notifies the subclass first; the button handler hears of the connection
	 * only afterwards.
	 */
	void onAudioConnected() {
		startAudio();
		buttonHandler.onAudioConnected();

		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "Headset audio connected");
		}
	}

	/**
	 * The handler and the subclass are notified while device still holds the old headset; device
	 * is cleared last.
	 */
	void onHeadsetDisconnected() {
		buttonHandler.onHeadsetDisconnected();
		stopAudio(true);
		onDeviceDisconnected();
		device = null;
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "Headset disconnected");
		}
	}

	void onHeadsetConnected(Intent intent) {
		device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		// The device is stored at once, but the connect callbacks wait 2000 ms. A Handler built
		// with no arguments posts to the calling thread's looper, which for this receiver is the
		// main thread.
		new Handler().postDelayed(this::onDelayedConnect, 2000L);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "Headset connected");
		}
	}

	/**
	 * Does nothing if terminate2 ran during the delay. Otherwise it notifies the button handler,
	 * then takes the same steps the profile listener takes for a device that was already
	 * connected.
	 */
	private void onDelayedConnect() {
		if (!initialized) {
			return;
		}

		buttonHandler.onHeadsetConnected();
		onDeviceConnected2(device);
		startAudio();
	}

	public void startAudio() {
		// audioOn is set before the subclass callback runs.
		audioOn = true;
		onBluetoothAudioConnected2();
	}

	/**
	 * On the first call, this installs a fresh default handler and requests the proxy. initialized
	 * is set true before the request so the listener accepts the proxy, and it becomes false again
	 * if the request is refused. Later calls only restart audio when a headset is connected.
	 */
	public void initialize2(Context context, int callState) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "initialize() " + initialized + "  isBluetoothAudioOn: " + audioOn + " callState: " + callState);
		}
		// On the first call this reaches the handler that resetButtonHandler is about to replace;
		// the new handler receives the call state there.
		applyCallState(callState);
		buttonHandler.onInitialize();

		if (!initialized) {
			initialized = true;
			resetButtonHandler(callState);
			initialized = setupHeadsetProfile(context);
		} else {
			if (hasConnectedHeadset()) {
				startAudio();
			}
		}
	}

	/**
	 * False until the proxy has arrived; a null or empty device list also counts as no headset.
	 */
	private boolean hasConnectedHeadset() {
		return headsetProfile != null && headsetProfile.getConnectedDevices() != null && !headsetProfile.getConnectedDevices().isEmpty();
	}

	/**
	 * Compares Bluetooth names, not device identity, so another headset with the same name also
	 * matches. Returns false when there is no proxy or no device is connected.
	 */
	boolean isConnectedDeviceCurrent() {
		if (headsetProfile == null) {
			return false;
		} else {
			List<BluetoothDevice> bluetoothDevices = headsetProfile.getConnectedDevices();
			for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
				if (bluetoothDevice.getName().equals(device.getName())) {
					return true;
				}
			}
			return false;
		}
	}

	private void applyCallState(int callState) {
		buttonHandler.setCallState(callState);
	}

	/**
	 * Acts once per initialization and only after the proxy has arrived. It stops SCO audio,
	 * informs the handler and the subclass, unregisters the receiver and closes the proxy. Also
	 * called by the profile listener when the service goes away.
	 */
	public void terminate2(Context context) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "terminate()");
		}

		if (initialized) {
			initialized = false;
			if (headsetProfile != null) {
				stopScoAudio(context);
				buttonHandler.onTerminate();
				stopAudio(true);
				onDeviceDisconnected();
				context.getApplicationContext().unregisterReceiver(headsetReceiver);
				closeHeadsetProfile();
				// Cleared so that a later initialization's listener accepts its new proxy instead
				// of discarding it.
				headsetProfile = null;
			}
		}
	}

	private void stopScoAudio(Context context) {
		AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.stopBluetoothSco();
	}

	/**
	 * Returns whether the request was accepted; the proxy itself arrives later in
	 * HeadsetProfileListener.onServiceConnected.
	 */
	private boolean setupHeadsetProfile(Context context) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "setupHeadsetProfile");
		}
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.getProfileProxy(context, new HeadsetProfileListener(context), BluetoothProfile.HEADSET);
		}
		return false;
	}

	private void closeHeadsetProfile() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "closeHeadsetProfile");
		}
		if (headsetProfile != null && bluetoothAdapter != null) {
			bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
		}
	}

	/**
	 * Only a default handler is reset; any other installed handler is left as it is.
	 */
	public void resetDefaultHandler() {
		if (buttonHandler instanceof ButtonHandlerDefault) {
			((ButtonHandlerDefault) buttonHandler).reset();
		}
	}

	private void resetButtonHandler(int callState) {
		// Discards any handler installed earlier through setButtonHandler.
		buttonHandler = new ButtonHandlerDefault();
		buttonHandler.setCallState(callState);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log(LOG_TAG, "resetBluetoothButtonhandler: added new ");
		}
	}

	/**
	 * Receives the asynchronous headset proxy; each setupHeadsetProfile call creates its own
	 * listener.
	 */
	class HeadsetProfileListener implements BluetoothProfile.ServiceListener {
		private final Context context;
		/**
		 * Set when this listener closes its own proxy, so the service-disconnected call that
		 * follows does not terminate the manager.
		 */
		private boolean discarded;

		HeadsetProfileListener(Context context) {
			this.context = context;
		}

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log(LOG_TAG, "Profile listener onServiceConnected");
			}
			// Rejects the proxy if terminate2 ran before it arrived, or if a proxy from another
			// listener is already in use.
			if (!initialized || headsetProfile != null) {
				// Closing reports onServiceDisconnected to this listener, which must not end the
				// live session.
				discarded = true;
				bluetoothAdapter.closeProfileProxy(profile, proxy);
				return;
			}
			headsetProfile = ((BluetoothHeadset) proxy);
			// The receiver is not registered yet, so a headset that connected earlier produced no
			// event here: the first connected device is adopted and audio starts.
			List<BluetoothDevice> connectedDevices = headsetProfile.getConnectedDevices();
			if (!connectedDevices.isEmpty()) {
				device = connectedDevices.get(0);
				onDeviceConnected2(device);
				startAudio();
				if (SipStatus.isSipAvailable()) {
					DebugLog.log(LOG_TAG, "onServiceConnected after setup");
				}
			}
			// Registered only after the proxy is stored, so receiver events find headsetProfile
			// set.
			registerHeadsetReceiver(context);
		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log(LOG_TAG, "Profile listener onServiceDisconnected");
			}
			if (!discarded) {
				terminate2(context);
			}
		}
	}
}
