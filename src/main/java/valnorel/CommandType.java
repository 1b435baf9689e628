package valnorel;

/**
 * AT command type of a vendor-specific headset event, as BluetoothHeadset's AT_CMD_TYPE_*
 * constants number them.
 */
public enum CommandType {
	READ,
	TEST,
	SET,
	BASIC,
	ACTION,
	UNKNOWN;

	/**
	 * Codes 0 to 4 map in declaration order. A missing extra (-1) or any other code gives UNKNOWN.
	 */
	public static CommandType fromCode(int code) {
		switch (code) {
			case 0:
				return READ;
			case 1:
				return TEST;
			case 2:
				return SET;
			case 3:
				return BASIC;
			case 4:
				return ACTION;
			default:
				return UNKNOWN;
		}
	}
}
