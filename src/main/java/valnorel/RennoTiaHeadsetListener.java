/*
 * Receives callbacks from the RennoTia SDK headset and passes on the ones that act. Connect and
 * disconnect go to RennoTiaManager, which installs the gesture handler and switches SDK mode. Tap,
 * double tap and long press go to ButtonHandlerRennoTia. Progress, failure, mode-update and
 * proximity codes are converted to enums and only logged, and raw button down and up codes are
 * logged as they are.
 */
package valnorel;

import com.rennotia.blueparrottsdk.BPHeadsetListener;

public class RennoTiaHeadsetListener implements BPHeadsetListener {

	private final RennoTiaManager rennoTiaManager;
	/**
	 * The same instance that RennoTiaManager installs as the headset manager's button handler when
	 * the SDK connects.
	 */
	private final ButtonHandlerRennoTia buttonHandler;

	public RennoTiaHeadsetListener(RennoTiaManager rennoTiaManager, ButtonHandlerRennoTia buttonHandler) {
		this.rennoTiaManager = rennoTiaManager;
		this.buttonHandler = buttonHandler;
	}

	@Override
	public void onConnectProgress(int i) {
		RennoTiaConnectProgress connectProgress = RennoTiaConnectProgress.fromCode(i);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onConnectProgress() = " + connectProgress);
		}
	}

	@Override
	public void onConnect() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onConnect()");
		}
		rennoTiaManager.onConnect();
	}

	@Override
	public void onConnectFailure(int i) {
		RennoTiaConnectFailure connectFailure = RennoTiaConnectFailure.fromCode(i);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onConnectFailure() = " + connectFailure);
		}
	}

	@Override
	public void onDisconnect() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onDisconnect()");
		}
		rennoTiaManager.onDisconnect();
	}

	@Override
	public void onModeUpdate() {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onModeUpdate()");
		}
	}

	@Override
	public void onModeUpdateFailure(int i) {
		RennoTiaModeFailure modeFailure = RennoTiaModeFailure.fromCode(i);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onModeUpdateFailure() = " + modeFailure);
		}
	}

	@Override
	public void onButtonDown(int i) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onButtonDown() = " + i);
		}
	}

	@Override
	public void onButtonUp(int i) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onButtonUp() = " + i);
		}
	}

	@Override
	public void onTap(int i) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onTap() = " + i);
		}
		// The SDK's gesture argument is only logged; the handler decides from the call state
		// alone. The same holds for double tap and long press.
		buttonHandler.onTap();
	}

	@Override
	public void onDoubleTap(int i) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onDoubleTap() = " + i);
		}
		buttonHandler.onDoubleTap();
	}

	@Override
	public void onLongPress(int i) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onLongPress() = " + i);
		}
		buttonHandler.onLongPress();
	}

	@Override
	public void onProximityChange(int i) {
		RennoTiaHeadsetListener.ProximityState proximityState = RennoTiaHeadsetListener.ProximityState.fromCode(i);
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("RennoTiaHeadsetListener", "onProximityChange() = " + proximityState);
		}

		// Every proximity state currently falls through to the default branch, so proximity
		// changes only produce the log line above.
		switch (proximityState) {
			default:
				break;
		}
	}

	enum ProximityState {
		UNKNOWN,
		ON,
		OFF;


		/**
		 * -1 and any unlisted value give UNKNOWN, 1 gives ON and 0 gives OFF.
		 */
		public static RennoTiaHeadsetListener.ProximityState fromCode(int code) {
			switch (code) {
				case -1:
					return UNKNOWN;
				case 1:
					return ON;
				case 0:
					return OFF;
				default:
					return UNKNOWN;
			}
		}
	}

}
