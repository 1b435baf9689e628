package valnorel;

/**
 * Reacts to buttons only while enabled. It remembers a headset answer, hang-up or resume so that
 * the next audio disconnect is handled once to match.
 */
public class ButtonHandlerPlantronics extends ButtonHandler {

	private boolean reconnectPending;
	private boolean uiChangePending;

	ButtonHandlerPlantronics() {
	}

	/**
	 * Button types other than HOOK, TALK, VOLUME_UP and VOLUME_DOWN are ignored.
	 */
	void handleButtonEvent(ButtonEvent event) {
		if (SipStatus.isSipAvailable()) {
			DebugLog.log("ButtonHandlerPlantronics", "Plantronics handle button event: " + event);
		}

		if (isAvailable()) {
			switch (event.buttonType) {
				case HOOK:
					handleHookButton();
					break;
				case TALK:
					getCallControl().talk();
					break;
				case VOLUME_UP:
					onVolumeUp();
					break;
				case VOLUME_DOWN:
					onVolumeDown();
					break;
			}
		}
	}

	private boolean isAvailable() {
		return isEnabled();
	}

	private void onVolumeDown() {
		if (isRinging()) {
			getCallControl().decline();
		}
	}

	/**
	 * Both checks run independently of each other.
	 */
	private void onVolumeUp() {
		if (isInCall()) {
			getCallControl().hangUp();
		}
		if (isRinging()) {
			getCallControl().ignore();
		}
	}

	@Override
	public AudioAction getAudioAction(BluetoothHeadsetManager manager) {
		// A call was answered from the headset: reconnect the audio once.
		if (reconnectPending) {
			reconnectPending = false;
			return AudioAction.RECONNECT;
		}

		// A call was ended or resumed from the headset: keep the UI unchanged once.
		if (uiChangePending) {
			uiChangePending = false;
			return AudioAction.NO_UI_CHANGE;
		}

		// Enabled but no active call: default handling.
		if (isEnabled() && !isCallActive()) {
			return AudioAction.DEFAULT;
		}
		// Otherwise: reconnect the audio.
		else {
			return AudioAction.RECONNECT;
		}
	}

	/**
	 * A pending flag is set only when an action was taken. getAudioAction consumes it on the next
	 * audio disconnect.
	 */
	private void handleHookButton() {
		if (isRinging()) {
			getCallControl().answer();
			reconnectPending = true;
		} else if (isInCall()) {
			getCallControl().hangUp();
			uiChangePending = true;
		} else if (isOnHold()) {
			getCallControl().resume();
			uiChangePending = true;
		}
	}

}
