/*
 * Tracks one request's timeout and attempt count. Each reported error grows the timeout by the
 * backoff multiplier and rethrows the error once the attempts pass maxRetries.
 */
package valnorel;

public class RetryPolicy implements Range {

    private int timeoutMs;

    private final int maxRetries;

    private final float backoffMultiplier;

    private int attempts;

    public RetryPolicy() {
        this(2500, 1, 1.0f);
    }

    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getStart() {
        return timeoutMs;
    }

    @Override
    public int getEnd() {
        return attempts;
    }

    @Override
    public void forEach(ApiException error) throws ApiException {
        attempts++;
        // With the defaults of 2500 ms and 1.0, the first error gives 5000 ms and attempts 1,
        // which is allowed. The second gives 10000 ms and attempts 2 > 1, so it throws.
        timeoutMs += (timeoutMs * backoffMultiplier);
        if (!canRetry()) {
            throw error;
        }
    }

    protected boolean canRetry() {
        return attempts <= maxRetries;
    }
}
