/*
 * Keeps listeners in a concurrent set from ConcurrentSets. Adding or removing null is silently
 * ignored, and adding a listener that is already present leaves the set unchanged.
 */
package valnorel;

import android.content.Context;

import java.util.Set;

public class CallListenerRegistry {
    private final Set<Listener> listeners;
    private Context context;
    private boolean paused = false;
    private boolean shouldNotify = true;

    public interface Listener {
    }

    public CallListenerRegistry(Context context) {
        this.context = context;
        this.listeners = ConcurrentSets.newConcurrentSet();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }
}
