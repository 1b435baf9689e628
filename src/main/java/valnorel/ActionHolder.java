/*
 * Lets an implementing class hand out its AccountUser through getHandler.
 */
package valnorel;

public interface ActionHolder {
    public AccountUser getHandler();
}
