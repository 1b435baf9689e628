package valnorel;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the STUN sessions and the engine's event handlers by subscription id. Users whose STUN
 * settings name the same server, port and refresh period share one session.
 */
public class CacheRegistry {

    private static final CacheRegistry INSTANCE = new CacheRegistry();

    private final List<StackOptions> sessions = new ArrayList<>();
    private final SparseArray<EventHandler2> handlers = new SparseArray<>();

    private CacheRegistry() {
    }

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * An empty server falls back to the engine's default STUN server.
     */
    public synchronized StackOptions create(SipStackContext engine, StackOptions.StunConfig config) {
        if (config.server == null || config.server.length() == 0) {
            config.server = engine.getConfigRecord().server;
        }
        for (StackOptions session : sessions) {
            StackOptions.StunConfig known = session.getConfig();
            if (TextUtils.equals(known.server, config.server) && known.port == config.port
                    && known.refreshPeriod == config.refreshPeriod) {
                return session;
            }
        }
        StackOptions session = new StackOptions(config);
        sessions.add(session);
        return session;
    }

    /**
     * A later handler for the same id replaces the earlier one.
     */
    public synchronized void register(int subId, EventHandler2 handler) {
        handlers.put(subId, handler);
    }
}
