/*
 * Checked exception with no fields or constructors beyond the default.
 */
package valnorel;

public class AccountException2 extends Exception {
}
