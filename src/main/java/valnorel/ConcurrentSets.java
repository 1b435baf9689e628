/*
 * Builds thread-safe sets backed by a ConcurrentHashMap, which rejects null elements.
 */
package valnorel;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentSets {

    private ConcurrentSets() {
    }

    public static <E> Set<E> newConcurrentSet() {

		// Initial capacity 8, load factor 0.9 and concurrency level 1.
		ConcurrentHashMap<E, Boolean> map =
				new ConcurrentHashMap<E, Boolean>(8, 0.9f, 1);
        return Collections.newSetFromMap(map);
    }
}
