package valnorel;

public enum RennoTiaModeFailure {
	NOT_CONNECTED,
	TIMEOUT,
	DEFAULT;

	/**
	 * The headset reports 1 when SDK mode is asked for while it is not connected, and 3 when the
	 * mode update timed out. Any other code falls back to DEFAULT.
	 */
	public static RennoTiaModeFailure fromCode(int code) {
		switch (code) {
			case 1:
				return NOT_CONNECTED;
			case 3:
				return TIMEOUT;
			default:
				return DEFAULT;
		}
	}
}
