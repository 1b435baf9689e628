/*
 * Final class with a private constructor, so it cannot be instantiated or subclassed.
 */
package valnorel;

public final class Constants {
    private Constants() {
    }
}
