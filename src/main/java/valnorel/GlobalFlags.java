/*
 * Holds a process-wide volatile active flag with static accessors, plus an instance field mode
 * that starts at 1.
 */
package valnorel;

public class GlobalFlags {

	public int mode = 1;
    public static volatile boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        GlobalFlags.active = active;
    }
}
