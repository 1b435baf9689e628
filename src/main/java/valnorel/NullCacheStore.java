/*
 * A Cache that keeps nothing: put, clear and initialize are no-ops, and every get returns null.
 */
package valnorel;

/** Cache implementation that does nothing. */
public class NullCacheStore implements Cache {
  @Override public void put(String key, Cache.CacheEntry entry) {}

  @Override public void clear() {}

  @Override public Cache.CacheEntry get(String key) {
    return null;
  }

  @Override public void initialize() {}
}
