/*
 * Empty class whose only role is carrying the ProductMarker type.
 */
package valnorel;

public class StubItemB implements ProductMarker {
}
