/*
 * Checked exception with no fields and only the default constructor.
 */
package valnorel;

public class ProductException extends Exception {
}
