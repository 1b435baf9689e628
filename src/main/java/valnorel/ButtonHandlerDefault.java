package valnorel;

/**
 * The handler used while no vendor handler is installed. A headset audio drop during a call is
 * handled quietly, unless the user has just chosen another audio route (reset).
 */
public class ButtonHandlerDefault extends ButtonHandler {

	private boolean routeChangedByUser;

	/**
	 * The user leaves the Bluetooth route, so the next audio drop is a normal route change.
	 */
	public void reset() {
		routeChangedByUser = true;
	}

	@Override
	public AudioAction getAudioAction(BluetoothHeadsetManager manager) {
		if (routeChangedByUser) {
			routeChangedByUser = false;
			return AudioAction.DEFAULT;
		}
		return isCallActive() ? AudioAction.NO_UI_CHANGE : AudioAction.DEFAULT;
	}
}
