/*
 * Wraps a LoginScreen so callers can look up option values by key and view configs by element
 * name. The constructor substitutes a default LoginScreen for null and then indexes everything
 * once through loadConfig.
 */
package valnorel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginConfig {
    /**
     * Keys are lowercased view names, so getElement only matches lowercase names like
     * "server-list"; views whose names differ only in case overwrite each other and the last one
     * wins.
     */
    private final Map<String, ViewConfig> elementsByName = new HashMap<>();
    private Map<String, String> values;
    private LoginScreen config;

    public LoginConfig(@Nullable LoginScreen config) {
        this.config = config;

        if ( config == null ) {
            // Created a default config when no config is defined
            this.config = new LoginScreen();
        }

        loadConfig();
    }

    /**
     * Returns null for a key the options map lacks.
     */
    public String getValue(@NonNull String key) {
        return values.get(key);
    }

    public ViewConfig getElement(@NonNull String name) {
        return elementsByName.get(name);
    }

    public List<String> getServerList() {
        return config.getLoginSettings().getServers();
    }

    private void loadConfig() {
        values = config.getOptionsMap();

        List<ViewConfig> elements = config.getViews().getViews();
        for (ViewConfig view : elements) {
            String name = view.getName().toLowerCase();

            elementsByName.put(name, view);
        }
    }
}
