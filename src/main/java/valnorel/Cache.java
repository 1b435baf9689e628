package valnorel;

import java.util.Collections;
import java.util.Map;

/**
 * Response cache of the request queue, keyed by Request2.getCacheKey.
 */
public interface Cache {

    /** Returns the entry for key, or null on a miss. */
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    /** Runs once on the cache dispatcher thread before the first get. */
    void initialize();

    void clear();

    /**
     * A cached response body with the headers and times needed to revalidate it.
     */
    class CacheEntry {
        /** Response body. */
        public byte[] data;

        /** ETag for conditional requests, or null. */
        public String etag;

        /** Date the server sent the response, ms since the epoch. */
        public long serverDate;

        /** Last-Modified of the resource, ms since the epoch; 0 when unknown. */
        public long lastModified;

        /** Time after which the entry may no longer be used. */
        public long ttl;

        /** Time after which the entry is still used but refreshed from the network. */
        public long softTtl;

        /** Response headers; never null. */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
