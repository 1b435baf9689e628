/*
 * Hands out ActivityHandlers; every call returns a new ClearHandler.
 */
package valnorel;

public class ActivityHandlerFactory {
    public static ActivityHandler createHandler(){
        return new ClearHandler();
    }
}
