/*
 * Converts a numeric click code to a click kind; any code other than 1, 5 or 2 gives OTHER.
 */
package valnorel;

public enum ClickType {
	SINGLE,
	DOUBLE,
	LONG,
	OTHER;

	public static ClickType fromCode(int code) {
		switch (code) {
			case 1:
				return SINGLE;
			case 5:
				return DOUBLE;
			case 2:
				return LONG;
			default:
				return OTHER;
		}
	}
}
