/*
 * Lazily created singleton that puts the base manager's callbacks into effect. A device connecting
 * adds in-call flag 2 and, for a matching RennoTia headset, creates a RennoTiaManager. A device
 * disconnecting clears that flag and destroys the RennoTia connection. Audio callbacks report
 * state 2 to AudioModeProvider on connect; on disconnect they reroute output only while the
 * provider is in audio mode 2.
 */
package valnorel;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Single subclass that maps headset events onto AudioModeProvider and starts RennoTia support
 * for matching devices.
 */
public class BluetoothManagerDefault extends BluetoothHeadsetManager {

	@SuppressWarnings("FieldCanBeLocal")
	private static BluetoothManagerDefault instance;
	/**
	 * Set only by initRennoTia and never cleared in this class, so a later disconnect still calls
	 * destroy2 on the last manager created.
	 */
	private RennoTiaManager rennoTiaManager;

	private BluetoothManagerDefault() {}

	@Override
	public void onDeviceDisconnected() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("BluetoothManagerDefault", "onDeviceDisconnected");
		}
		// Clears the same flag value that onDeviceConnected2 adds.
		AudioModeProvider.getInstance().clearInCallFlags(2);

		destroyHeadsetManager();
	}

	@Override
	public void onBluetoothAudioDisconnected(boolean resumeAudio) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("BluetoothManagerDefault", "onBluetoothAudioDisconnected, audioMode = " + AudioModeProvider.getInstance().getAudioMode());
		}
		// Reroutes only while the provider reports mode 2, passing output code 5, the current mute
		// state and resumeAudio.
		if (AudioModeProvider.getInstance().getAudioMode() == 2) {
			int audioOutput = 5;
			AudioModeProvider.getInstance().applyAudioState(ValnorelApp.getContext(), audioOutput, AudioModeProvider.getInstance().isMuted(), resumeAudio);
		}
	}

	@Override
	public void onDeviceConnected2(BluetoothDevice deviceName) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("BluetoothManagerDefault", "onDeviceConnected()");
		}
		AudioModeProvider.getInstance().addInCallFlags(2);

		initRennoTia(deviceName);
	}

	@Override
	public void onBluetoothAudioConnected2() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("BluetoothManagerDefault", "onBluetoothAudioConnected()");
		}
		AudioModeProvider.getInstance().onAudioStateChanged(ValnorelApp.getContext(), 2);
	}

	private void destroyHeadsetManager() {
		// Uses the same SDK 19 condition under which initRennoTia creates the manager.
		if (rennoTiaManager != null && Build.VERSION.SDK_INT >= 19) {
			rennoTiaManager.destroy2(ValnorelApp.getInstance());
		}
	}

	/**
	 * Both checks need SDK 19 or later and a RennoTia name match. Without location permission
	 * no manager is created, and the static enabled flag is set instead.
	 */
	private void initRennoTia(BluetoothDevice device) {
		// Both checks call arePermissionsGranted again, so exactly one branch runs for a matching
		// device on SDK 19 or later.
		if (Build.VERSION.SDK_INT >= 19 && RennoTiaManager.isRennoTiaDevice(device) && PermissionHelperFactory.locationHelper().arePermissionsGranted(ValnorelApp.getInstance())) {
			rennoTiaManager = new RennoTiaManager(this);
			rennoTiaManager.init(ValnorelApp.getInstance());
		}
		if (Build.VERSION.SDK_INT >= 19 && RennoTiaManager.isRennoTiaDevice(device) && !PermissionHelperFactory.locationHelper().arePermissionsGranted(ValnorelApp.getInstance())) {
			RennoTiaManager.setEnabled(true);
		}
	}

	public static BluetoothManagerDefault getInstance() {
		// Creates the single instance on first use; the constructor is private, so this is the
		// only way to get one.
		if (instance == null) {
			instance = new BluetoothManagerDefault();
		}
		return instance;
	}
}
