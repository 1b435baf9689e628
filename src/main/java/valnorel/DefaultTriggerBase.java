/*
 * Declares an empty subclass of ApiException that adds no members.
 */
package valnorel;

public class DefaultTriggerBase extends ApiException {}
