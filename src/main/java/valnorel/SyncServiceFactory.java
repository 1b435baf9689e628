/*
 * Dagger factory for ConfigLoaderFactory. Each get reads a Context, an AccountStore, an
 * OkHttpClient and a config store from its four providers and passes them to
 * ServiceModule.provideSyncService. A null result throws NullPointerException with the shown
 * message.
 */
package valnorel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SyncServiceFactory implements Factory<ConfigLoaderFactory> {
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Context> contextProvider;
    private final Provider<AccountStore> dataBusProvider;
    private final Provider<ConfigStore2> settingsProvider;

    /**
     * Providers come in the order context, account store, client, settings, the same order get and
     * the module method use.
     */
    public SyncServiceFactory(Provider<Context> contextProvider2, Provider<AccountStore> dataBusProvider2, Provider<OkHttpClient> clientProvider2, Provider<ConfigStore2> settingsProvider2) {
        this.contextProvider = contextProvider2;
        this.dataBusProvider = dataBusProvider2;
        this.clientProvider = clientProvider2;
        this.settingsProvider = settingsProvider2;
    }

    @Override
    public ConfigLoaderFactory get() {
        return provideSyncService(this.contextProvider.get(), this.dataBusProvider.get(), this.clientProvider.get(), this.settingsProvider.get());
    }

    public static SyncServiceFactory create(Provider<Context> contextProvider2, Provider<AccountStore> dataBusProvider2, Provider<OkHttpClient> clientProvider2, Provider<ConfigStore2> settingsProvider2) {
        return new SyncServiceFactory(contextProvider2, dataBusProvider2, clientProvider2, settingsProvider2);
    }

    /**
     * Needs no factory instance: callers holding the four dependencies get the same null-checked
     * result as get.
     */
    public static ConfigLoaderFactory provideSyncService(Context context, AccountStore dataBus, OkHttpClient client, ConfigStore2 settings) {
        return (ConfigLoaderFactory) Preconditions.checkNotNull(ServiceModule.provideSyncService(context, dataBus, client, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
