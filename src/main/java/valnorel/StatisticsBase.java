/*
 * Declares an empty base class with no fields or methods.
 */
package valnorel;

public class StatisticsBase {
}
