/*
 * Drives one RennoTia headset connection through the headset object that the SDK returns for a
 * context. init requests a connection and attaches a RennoTiaHeadsetListener. That listener's
 * connect callback calls onConnect, and its disconnect callback calls onDisconnect to detach it.
 * destroy2 disconnects when the SDK reports a connection. The static enabled flag and
 * isRennoTiaDevice are used without an instance.
 */
package valnorel;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rennotia.blueparrottsdk.BPHeadset;
import com.rennotia.blueparrottsdk.BPSdk;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Connects a RennoTia headset through the SDK. Once it is connected, this class installs
 * ButtonHandlerRennoTia on the headset manager and enables SDK mode.
 */
public class RennoTiaManager {

	/**
	 * This flag is static and shared across instances. BluetoothManagerDefault sets it when a
	 * RennoTia device connects without location permission.
	 */
	private static boolean enabled;
	private final BluetoothHeadsetManager headsetManager;
	/**
	 * Null until the SDK reports a connection through onConnect, and null again after
	 * onDisconnect; setSdkMode acts only while it is set.
	 */
	private BPHeadset headset;
	private RennoTiaHeadsetListener listener;
	private ButtonHandlerRennoTia buttonHandler;

	public RennoTiaManager(BluetoothHeadsetManager headsetManager) {
		this.headsetManager = headsetManager;
	}

	/**
	 * If the SDK headset is already connected, this instance creates no listener or gesture
	 * handler.
	 */
	public void init(Context context) {
		BPHeadset headset = BPSdk.getBPHeadset(context);

		if (!isHeadsetConnected(headset)) {
			connectHeadset(headset);
			buttonHandler = new ButtonHandlerRennoTia();
			listener = new RennoTiaHeadsetListener(this, buttonHandler);
			headset.addListener(listener);
		}

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaManager", "init() ");
		}
	}

	/**
	 * Fetches the headset again rather than keeping the one from init, and hands the gesture
	 * handler to the headset manager before enabling SDK mode.
	 */
	void onConnect() {
		headset = BPSdk.getBPHeadset(ValnorelApp.getInstance());
		headsetManager.setButtonHandler(buttonHandler);
		setSdkMode(true);
	}

	/**
	 * Checks the freshly fetched SDK headset but disconnects the one stored by onConnect;
	 * disconnectHeadset does nothing when that is null.
	 */
	public void destroy2(Context context) {
		BPHeadset headset = BPSdk.getBPHeadset(context);

		if (isHeadsetConnected(headset)) {
			disconnectHeadset(this.headset);
		}

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaManager", "destroy() ");
		}
	}

	/**
	 * Detaches the listener only when onConnect stored a headset, then clears the stored
	 * reference.
	 */
	void onDisconnect() {
		if (headset != null) {
			headset.removeListener(listener);
			headset = null;
		}
		setSdkMode(false);
	}

	private void connectHeadset(BPHeadset headset) {
		// A connect request is sent only for a non-null headset that is not already connected.
		if (headset != null && !headset.connected()) {
			headset.connect(0);
			if (SipStatus.isSipAvailable()) {
				DebugLog.log("RennoTiaManager", "connectDevice()");
			}
		}
	}

	private void disconnectHeadset(BPHeadset headset) {
		if (headset != null && headset.connected()) {
			headset.disconnect();
		}
	}

	private boolean isHeadsetConnected(BPHeadset headset) {
		if (headset != null && headset.connected()) {
			if (SipStatus.isSipAvailable()) {
				DebugLog.log("RennoTiaManager", "RennoTia device connected: " + headset.toString());
			}
			return true;
		}
		return false;
	}

	/**
	 * Each direction calls the SDK only when its mode differs from the one requested, so repeated
	 * calls send nothing.
	 */
	private void setSdkMode(boolean enable) {
		if (enable) {
			if (headset != null && !headset.sdkModeEnabled()) {
				headset.enableSDKMode();
				if (SipStatus.isSipAvailable()) {
					DebugLog.log("RennoTiaManager", "enableButton() = enabled");
				}
			}
		}
		if (!enable) {
			if (headset != null && headset.sdkModeEnabled()) {
				headset.disableSDKMode();
				if (SipStatus.isSipAvailable()) {
					DebugLog.log("RennoTiaManager", "enableButton() = disabled");
				}
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	@SuppressWarnings("SameParameterValue")
	public static void setEnabled(boolean enabled) {
		RennoTiaManager.enabled = enabled;
	}

	/**
	 * Matches a substring of the Bluetooth name against a fixed list of models. A null device
	 * or a name not known yet gives false.
	 */
	public static boolean isRennoTiaDevice(BluetoothDevice device) {
		if (device == null) {
			return false;
		}
		String deviceName = device.getName();

		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaManager", "isRennoTiaDeviceConnected: " + deviceName);
		}

		// contains matches anywhere in the name and is case-sensitive, so a model string must
		// appear exactly as listed.
		return deviceName != null && (deviceName.contains("B550-XT") || deviceName.contains("B450-XT") || deviceName.contains("B350-XT") || deviceName.contains("C400-XT") || deviceName.contains("C300-XT") || deviceName.contains("Reveal Pro") || deviceName.contains("S450-XT"));
	}

}
