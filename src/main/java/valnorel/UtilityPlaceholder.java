/*
 * Final class with a private constructor and no members, so it can neither be created nor
 * extended.
 */
package valnorel;

public final class UtilityPlaceholder {
    private UtilityPlaceholder() {}
}
