/*
 * Declares an empty public class with no fields or methods.
 */
package valnorel;

public class CallHelper {
}
