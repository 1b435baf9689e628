/*
 * Dagger factory that shares one instance of itself; each get returns the config store from
 * ServiceModule.provideSettings and throws NullPointerException if that is null.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFactory implements Factory<ConfigStore2> {
    private static final SettingsFactory INSTANCE = new SettingsFactory();

    @Override
    public ConfigStore2 get() {
        return provideSettings();
    }

    public static SettingsFactory create() {
        return INSTANCE;
    }

    public static ConfigStore2 provideSettings() {
        return (ConfigStore2) Preconditions.checkNotNull(ServiceModule.provideSettings(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
