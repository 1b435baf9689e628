/*
 * Callback contract that receives one ActivityAction as its result.
 */
package valnorel;

public interface ResponseHandler {
    void onResult(ActivityAction action);
}
