/*
 * A single-method contract for anything that can be closed on demand.
 */
package valnorel;

public interface Dismissible {
    void dismiss();
}
