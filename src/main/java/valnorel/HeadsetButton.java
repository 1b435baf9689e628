/*
 * Converts a numeric button code from a headset event to a button kind. Codes 1 to 13 map in
 * declaration order from POWER to STOP, and any other value, including 0 and negatives, gives
 * OTHER, so the result is never null.
 */
package valnorel;

public enum HeadsetButton {
	POWER,
	HOOK,
	TALK,
	VOLUME_UP,
	VOLUME_DOWN,
	MUTE,
	PLAY,
	PAUSE,
	FORWARD,
	REWIND,
	NEXT,
	PREVIOUS,
	STOP,
	OTHER;

	public static HeadsetButton fromCode(int code) {
		switch (code) {
			case 1:
				return HeadsetButton.POWER;
			case 2:
				return HeadsetButton.HOOK;
			case 3:
				return HeadsetButton.TALK;
			case 4:
				return HeadsetButton.VOLUME_UP;
			case 5:
				return HeadsetButton.VOLUME_DOWN;
			case 6:
				return HeadsetButton.MUTE;
			case 7:
				return HeadsetButton.PLAY;
			case 8:
				return HeadsetButton.PAUSE;
			case 9:
				return HeadsetButton.FORWARD;
			case 10:
				return HeadsetButton.REWIND;
			case 11:
				return HeadsetButton.NEXT;
			case 12:
				return HeadsetButton.PREVIOUS;
			case 13:
				return HeadsetButton.STOP;
			default:
				return HeadsetButton.OTHER;
		}
	}
}
