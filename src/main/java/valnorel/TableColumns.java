/*
 * Declares an empty interface with no members.
 */
package valnorel;

public interface TableColumns {
}
