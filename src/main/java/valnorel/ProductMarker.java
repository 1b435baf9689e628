/*
 * Empty marker type, implemented by StubItem and StubItemB.
 */
package valnorel;

public interface ProductMarker {
}
