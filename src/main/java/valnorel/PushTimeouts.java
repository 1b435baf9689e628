/*
 * Holds one private static int field set to 60.
 */
package valnorel;

public class PushTimeouts {
	private static int timeoutSeconds = 60;
}
