/*
 * Empty class with no fields or methods beyond the default constructor.
 */
package valnorel;

public class SessionStub {
}
