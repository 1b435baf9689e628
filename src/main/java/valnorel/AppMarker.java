/*
 * Empty marker interface: it declares no members and adds no behavior.
 */
package valnorel;

public interface AppMarker {
}
