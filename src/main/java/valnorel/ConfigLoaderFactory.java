package valnorel;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * A class which creates custom config loaders
 */
public final class ConfigLoaderFactory {
    private final Context context;
    private final AccountStore accountStore;
    private final OkHttpClient httpClient;
    private final ConfigStore2 configStore;
    /**
     * One listener instance, shared by every CachedConfigLoader this factory creates.
     */
    private ConfigListener2 cache = new CompositeConfigListener();

    public ConfigLoaderFactory(Context context,
                               AccountStore accountStore,
                               OkHttpClient client,
                               ConfigStore2 configStore) {
        this.context = context;
        this.accountStore = accountStore;
        this.httpClient = client;
        this.configStore = configStore;
    }

    /**
     * A factory method which creates custom config listener based on the method's parameter.
     * @param loaderType parameter used as an factory instruction.
     * @return new instance of OnEventListener (the local file loader if none of the enum values match)
     */
    public OnEventListener createLoader(LoaderType loaderType) {
        OnEventListener listener;

        // A null loaderType throws NullPointerException at this switch. Each call returns a new
        // loader instance.
        switch (loaderType) {
            case LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER:
                listener = new LocalFileAndroidSpecificConfigLoader(
                        configStore, context);
                break;
            case COMMON_CONFIG_LOADER:
                // Accounts are fetched from accountStore each time a common loader is created.
                RepositoryFactory factory = new RepositoryFactory(
                        context, accountStore.getAccounts(), httpClient);
                listener = new CachedConfigLoader(
                        configStore, context, factory.createConfigRepository(), cache);
                break;
            // Any unlisted type falls back to the local file loader.
            default:
                listener = new LocalFileAndroidSpecificConfigLoader(configStore, context);
                break;
        }
        return listener;
    }
}
