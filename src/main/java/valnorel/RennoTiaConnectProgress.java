/*
 * Converts a connection-progress code from the RennoTia listener to a named step for logging.
 * Unlike the failure codes, this mapping starts at 0: codes 0 to 8 follow declaration order, and
 * any other value gives OTHER.
 */
package valnorel;

public enum RennoTiaConnectProgress {
	WAITING_TO_CONNECT,
	STARTED,
	FOUND_CLASSIC_HEADSET,
	REUSING_CONNECTION,
	BLE_SCANNING_,
	FOUND_BP_SERVICE,
	CONNECTING_TO_BLE,
	READING_HEADSET_VALUES,
	USING_BT_CLASSIC,
	OTHER;


	public static RennoTiaConnectProgress fromCode(int code) {
		switch (code) {
			case 0:
				return WAITING_TO_CONNECT;
			case 1:
				return STARTED;
			case 2:
				return FOUND_CLASSIC_HEADSET;
			case 3:
				return REUSING_CONNECTION;
			case 4:
				return BLE_SCANNING_;
			case 5:
				return FOUND_BP_SERVICE;
			case 6:
				return CONNECTING_TO_BLE;
			case 7:
				return READING_HEADSET_VALUES;
			case 8:
				return USING_BT_CLASSIC;
			default:
				return OTHER;
		}
	}
}
