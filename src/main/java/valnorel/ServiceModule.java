/*
 * Dagger module of singleton bindings. It supplies the preference store over the default
 * SharedPreferences, the app object cast from the Context, the config store from ConfigProvider, a
 * new AccountStore, and a ConfigLoaderFactory built from the Context, that AccountStore, an
 * OkHttpClient and the config store.
 */
package valnorel;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Module
public abstract class ServiceModule {
    @Provides
    @Singleton
    static PreferenceStore providePreferenceStore(Context context) {
        return new SharedPreferencesStore(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Provides
    @Singleton
    static ValnorelApp provideApp(Context context) {
        // Throws ClassCastException when the bound Context is not a ValnorelApp.
        return (ValnorelApp) context;
    }

    @Provides
    @Singleton
    static ConfigStore2 provideSettings() {
        return ConfigProvider.getConfigStore();
    }

    @Provides
    @Singleton
    static AccountStore provideDataBus() {
        return new AccountStore();
    }

    @Provides
    @Singleton
    static ConfigLoaderFactory provideSyncService(Context context, AccountStore dataBus, OkHttpClient client, ConfigStore2 settings) {
        return new ConfigLoaderFactory(context, dataBus, client, settings);
    }
}
