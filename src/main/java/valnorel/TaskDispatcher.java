/*
 * Declares how a task is run or cancelled for a request/response pair, and how API errors are
 * reported.
 */
package valnorel;

public interface TaskDispatcher {
    public void execute(Request2<?> request, Response2<?> response, Runnable task);

    public void cancel(Request2<?> request, Response2<?> response);

    public void notifyEvent(Request2<?> request, ApiException exception);
}
