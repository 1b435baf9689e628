/*
 * Empty class with no fields or methods; it carries only its type.
 */
package valnorel;

public class PlaceholderEntity {
}
