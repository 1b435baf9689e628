/*
 * Base for purchase tasks that report their outcome to Callback2 as a message string.
 */
package valnorel;

public abstract class PurchaseTask {
    protected PurchaseTask() {
    }

    public abstract void execute(Callback2 callback);

    public interface Callback2 {
        void onSuccess(String message);
        void onError(String message);
    }

}
