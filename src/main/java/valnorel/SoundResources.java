/*
 * Single int constant, set from a literal and copied into every class that reads it.
 */
package valnorel;

public final class SoundResources {
    public static final int beep = 2131755008;
}
