/*
 * Eagerly created singleton holding three listener sets typed by method-less marker interfaces.
 * addRegistryListener passes the listener to Preconditions2.checkNotNull before adding it to
 * uiListeners, and removeRegistryListener ignores null. Because these are sets, registering the
 * same listener twice has no further effect.
 */
package valnorel;

import java.util.Set;

public class UiListenerRegistry {

    private static UiListenerRegistry instance = new UiListenerRegistry();

    public interface UiListener {}
    public interface UiStateListener {}
    public interface UiEventListener {}

    private final Set<UiListener> uiListeners = ConcurrentSets.newConcurrentSet();

    private UiListenerRegistry() {}

    public void addRegistryListener(UiListener listener) {
        Preconditions2.checkNotNull(listener);
        this.uiListeners.add(listener);
    }

    public void removeRegistryListener(UiListener listener) {
        if (listener != null) {
            this.uiListeners.remove(listener);
        }
    }

    public static UiListenerRegistry getInstance() {
        return instance;
    }

    private final Set<UiEventListener> uiEventListeners = ConcurrentSets.newConcurrentSet();
    private final Set<UiStateListener> uiStateListeners = ConcurrentSets.newConcurrentSet();

}
