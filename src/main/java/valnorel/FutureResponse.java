/*
 * Lets a callback-driven request be awaited as a Future. The same object serves as both the
 * response listener and the error listener. Each callback stores its outcome under the object's
 * monitor and wakes blocked get callers with notifyAll. Cancellation goes to the request bound by
 * setRequest; without one, cancel and isCancelled return false.
 */
package valnorel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureResponse<T>
  implements Future<T>, Response2.ErrorListener, Response2.ResponseListener<T> {
  private Request2<?> request;
  private T result;
  private ApiException error;
  private boolean done = false;

  private FutureResponse() { }

  public static <E> FutureResponse<E> newFuture() {
    return new FutureResponse<>();
  }

  /**
   * Binds the request that cancel and isCancelled act on.
   */
  public void setRequest(Request2<?> request) {
    this.request = request;
  }

  /**
   * Returns true only when a request is bound and no result, error or cancellation has arrived;
   * mayInterruptIfRunning is ignored.
   */
  @Override public synchronized boolean cancel(boolean mayInterruptIfRunning) {
    if (request == null) return false;
    if (!isDone()) {
      request.cancel();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Passing null makes doGet wait with no time limit; a TimeoutException is turned into an
   * AssertionError so this method keeps Future.get's throws list.
   */
  @Override public T get() throws InterruptedException, ExecutionException {
    try {
      return doGet(null);
    } catch (TimeoutException e) {
      throw new AssertionError(e);
    }
  }

  @Override public T get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
  }

  /**
   * The error is checked before the result, so if both callbacks fire, callers get
   * ExecutionException. Example: get(2, SECONDS) converts to 2000 ms and waits once. A timeout of
   * 0 or less skips waiting and throws TimeoutException unless the request is already done.
   */
  private synchronized T doGet(Long timeoutMs)
      throws InterruptedException, ExecutionException, TimeoutException {
    if (error != null) {
      throw new ExecutionException(error);
    }

    if (done) {
      return result;
    }

    if (timeoutMs == null) {
      wait(0);
    } else if (timeoutMs > 0) {
      wait(timeoutMs);
    }

    if (error != null) {
      throw new ExecutionException(error);
    } else if (!done) {
      throw new TimeoutException();
    } else {
      return result;
    }
  }

  @Override public boolean isCancelled() {
    Request2<?> request = this.request;
    if (request == null) return false;
    return request.isCanceled();
  }

  @Override public synchronized boolean isDone() {
    return done || error != null || isCancelled();
  }

  @Override public synchronized void onResponse(T response) {
    done = true;
    result = response;
    notifyAll();
  }

  @Override public synchronized void onErrorResponse(ApiException err) {
    error = err;
    notifyAll();
  }
}
