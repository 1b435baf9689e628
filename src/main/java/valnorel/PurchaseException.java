/*
 * Checked exception with no fields or constructors beyond the default.
 */
package valnorel;

public class PurchaseException extends Exception {
}
