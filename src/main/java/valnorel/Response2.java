package valnorel;

/**
 * Encapsulates a parsed response for delivery.
 * @param <T> Parsed type of this response
 */
public class Response2<T> {

	/** Callback interface for delivering parsed responses. */
	public interface ResponseListener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener {
		/** Called when an error response is received. */
		public void onErrorResponse(ApiException error);
	}

	/** Returns a successful response containing the parsed result. */
	public static <T> Response2<T> success(T result, Cache.CacheEntry cacheEntry) {
		// cacheEntry is kept in the field named errorListener.
		return new Response2<T>(result, cacheEntry);
	}

	/** Returns a failed response containing the given error. */
	public static <T> Response2<T> failure(ApiException error) {
		return new Response2<T>(error);
	}

	/** Parsed response, or null in the case of error. */
	public final T result;

	/** Cache metadata for this response, or null in the case of error. */
	public final Cache.CacheEntry errorListener;

	/** Detailed error information, or null on success. */
	public final ApiException error;

	/**
	 * Defaults to false and is never read here; it does not affect isSuccess().
	 */
	public boolean intermediate = false;

	/** Returns whether this response is considered successful. */
	public boolean isSuccess() {
		// Decided by error alone. A success with a null result counts as success, and so does
		// failure(null).
		return error == null;
	}

	private Response2(T result, Cache.CacheEntry cacheEntry) {
		this.result = result;
		this.errorListener = cacheEntry;
		this.error = null;
	}

	private Response2(ApiException error) {
		this.result = null;
		this.errorListener = null;
		this.error = error;
	}
}
