package valnorel;

import android.util.LruCache;

/**
 * Size-bounded cache of lookup results. Entries handed out before a clear() report themselves as
 * expired, so a holder of an old entry knows to look the value up again.
 */
public final class ResultCache<K, V> {

    /**
     * One cached value and the cache generation it was stored in.
     */
    public static final class Entry<V> {
        private final V value;
        private final int generation;
        private final ResultCache<?, V> owner;

        private Entry(ResultCache<?, V> owner, V value, int generation) {
            this.owner = owner;
            this.value = value;
            this.generation = generation;
        }

        public V getValue() {
            return value;
        }

        public boolean isExpired() {
            return generation != owner.generation;
        }
    }

    private final LruCache<K, Entry<V>> cache;
    private volatile int generation;

    private ResultCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    /**
     * The least recently used entry is dropped once more than maxSize entries are stored.
     */
    public static <K, V> ResultCache<K, V> withMaxSize(int maxSize) {
        return new ResultCache<>(maxSize);
    }

    public Entry<V> getEntry(K key) {
        return cache.get(key);
    }

    /**
     * The value even when its entry has expired; null when nothing is stored for the key.
     */
    public V get(K key) {
        Entry<V> entry = cache.get(key);
        return entry == null ? null : entry.getValue();
    }

    public void put(K key, V value) {
        cache.put(key, new Entry<>(this, value, generation));
    }

    public void clear() {
        generation++;
        cache.evictAll();
    }
}
