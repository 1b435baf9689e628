package valnorel;

/** Result of fetching a resource. */
public enum FetchResult {
    /**
     * Constants carry no explicit codes, so anything using ordinal() depends on this order.
     */
    SUCCESS,
    SUCCESS_UNPARSABLE,
    FAILED_DECRYPT,
    FAILED,
    FAILED_DEADLINE,
    FAILED_CHECKSUM,
    FAILED_ID,
    FAILED_CACHE,
    FAILED_HTTP,
    FAILED_CURL
}
