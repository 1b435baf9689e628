/*
 * Declares an empty final class with no members, which cannot be subclassed.
 */
package valnorel;

public final class ReportUtils {}
