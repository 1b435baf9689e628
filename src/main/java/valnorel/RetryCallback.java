/*
 * Retrofit callback that reports each failure to onAttemptFailed, then re-enqueues a clone of the
 * call until maxRetries retries are used, optionally after a delay.
 */
package valnorel;

import android.os.Handler;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class RetryCallback<T> implements Callback<T> {
    private final int maxRetries;
    /**
     * The count lives in this instance, and the same instance is re-enqueued, so it spans all
     * attempts; with maxRetries 2, three failures mean three attempts and three onAttemptFailed
     * calls.
     */
    private int retryCount = 0;
    private long retryDelayMs = 0;

    protected RetryCallback(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    protected RetryCallback(int maxRetries, long retryDelayMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        onAttemptFailed(call, t);
        if (retryDelayMs > 0) {
            // new Handler() binds to the calling thread's Looper, so a delayed retry needs
            // onFailure to run on a thread that has one.
            new Handler().postDelayed(() -> retryDelayed(call, t), retryDelayMs);
        } else {
            retry(call, t);
        }
    }

    private void retryDelayed(Call call, Throwable t) {
        retry(call, t);
    }

    private void retry(Call<T> call, Throwable t) {
        if (retryCount < maxRetries) {
            retryCount++;
            // A retrofit Call can run only once, so each retry enqueues a fresh clone.
            call.clone().enqueue(this);
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("CallbackWithRetry", "Retrying request, reason: " + t.getMessage());
            }
        }
    }

    public abstract void onAttemptFailed(Call<T> call, Throwable t);
}
