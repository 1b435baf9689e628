/*
 * Single-method contract for starting a dial; execute reports whether the action went ahead.
 */
package valnorel;

public interface DialAction {

    boolean execute();

}
