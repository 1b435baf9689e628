/*
 * Converts a numeric failure code from the RennoTia SDK listener to a named reason, used only for
 * logging. Codes 1 to 11 map in declaration order from UPDATE_ANDROID to BLE_REQUIRES_LOLLIPOP; 0
 * and any other value give DEFAULT.
 */
package valnorel;

public enum RennoTiaConnectFailure {
	UPDATE_ANDROID,
	BLUETOOTH_NOT_AVAILABLE,
	ALREADY_CONNECTED,
	ALREADY_CONNECTING,
	NO_HEADSET_CONNECTED,
	HEADSET_NOT_SUPPORTED,
	UPDATE_YOUR_FIRMWARE,
	UPDATE_YOUR_SDK_APP,
	HEADSET_DISCONNECTED,
	TIMEOUT,
	BLE_REQUIRES_LOLLIPOP,
	DEFAULT;

	public static RennoTiaConnectFailure fromCode(int code) {
		switch (code) {
			case 1:
				return UPDATE_ANDROID;
			case 2:
				return BLUETOOTH_NOT_AVAILABLE;
			case 3:
				return ALREADY_CONNECTED;
			case 4:
				return ALREADY_CONNECTING;
			case 5:
				return NO_HEADSET_CONNECTED;
			case 6:
				return HEADSET_NOT_SUPPORTED;
			case 7:
				return UPDATE_YOUR_FIRMWARE;
			case 8:
				return UPDATE_YOUR_SDK_APP;
			case 9:
				return HEADSET_DISCONNECTED;
			case 10:
				return TIMEOUT;
			case 11:
				return BLE_REQUIRES_LOLLIPOP;
			default:
				return DEFAULT;
		}
	}
}
