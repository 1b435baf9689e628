/*
 * Checked exception with no members, declared by each trigger method shown.
 */
package valnorel;

public class TriggerException extends Exception {

}
