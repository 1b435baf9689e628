/*
 * Empty class with no fields, methods or supertype beyond Object.
 */
package valnorel;

public class NoOpState {
}
