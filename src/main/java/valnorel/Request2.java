package valnorel;

import java.util.Collections;
import java.util.Map;

/**
 * Base of every request that goes through a TaskQueue. Method codes: -1 legacy GET/POST, 0 GET,
 * 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. Subclasses parse the raw
 * response on a worker thread and get the result back on the delivery thread.
 *
 * @param <T> parsed type of the response
 */
public abstract class Request2<T> implements Comparable<Request2<T>> {

    private final int method;
    private final String url;
    /**
     * Guards errorListener and canceled between cancel() and delivery.
     */
    private final Object lock = new Object();
    private Response2.ErrorListener errorListener;
    private Integer sequence;
    private TaskQueue requestQueue;
    private boolean shouldCache = true;
    private boolean canceled = false;
    private boolean responseDelivered = false;
    private Range retryPolicy = new RetryPolicy();
    /**
     * Set when a cached entry needs revalidation, so the network can send conditional headers.
     */
    private Cache.CacheEntry cacheEntry;

    public Request2(int method, String url, Response2.ErrorListener listener) {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * GET and the legacy code use the URL alone; other methods prefix their code, so a POST never
     * reads a cached GET of the same URL.
     */
    public String getCacheKey() {
        if (method == 0 || method == -1) {
            return url;
        }
        return method + "-" + url;
    }

    void setRequestQueue(TaskQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Logs a step of the request's way through the queue.
     */
    void addMarker(String tag) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Request2", DebugLog.format("%s %s", tag, url));
        }
    }

    /**
     * Ends the request: the queue drops it and tells its finished listeners.
     */
    void finish(String tag) {
        addMarker(tag);
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * After this, neither response nor error is delivered.
     */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
            errorListener = null;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * Extra headers for this request; none by default.
     */
    public Map<String, String> getHeaders() throws RequestException {
        return Collections.emptyMap();
    }

    /**
     * Body for the legacy method code -1, which sends POST when this is non-null and GET
     * otherwise. The default has no body.
     */
    public byte[] getPostBody() throws RequestException {
        return null;
    }

    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Body for POST, PUT and PATCH; null sends none. The default has no body.
     */
    public byte[] getBody() throws RequestException {
        return null;
    }

    /**
     * Socket timeout of the next attempt; it grows with each retry.
     */
    public final int getTimeoutMs() {
        return retryPolicy.getStart();
    }

    public Range getRetryPolicy() {
        return retryPolicy;
    }

    void setCacheEntry(Cache.CacheEntry entry) {
        cacheEntry = entry;
    }

    Cache.CacheEntry getCacheEntry() {
        return cacheEntry;
    }

    void markDelivered() {
        synchronized (lock) {
            responseDelivered = true;
        }
    }

    boolean hasHadResponseDelivered() {
        synchronized (lock) {
            return responseDelivered;
        }
    }

    /**
     * Runs on a worker thread. A failure is returned as Response2.failure, not thrown.
     */
    protected abstract Response2<T> parseNetworkResponse(HttpResponse3 response);

    /**
     * Runs on the delivery thread with the parsed result.
     */
    protected abstract void deliverResponse(T response);

    /**
     * Runs on the delivery thread. Nothing is delivered once the request is canceled.
     */
    public void deliverError(ApiException error) {
        Response2.ErrorListener listener;
        synchronized (lock) {
            listener = errorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /**
     * Requests run in the order they were added.
     */
    @Override
    public int compareTo(Request2<T> other) {
        return this.sequence - other.sequence;
    }
}
