/*
 * Dagger members injector for ValnorelApp: each injection pulls a value from every provider and
 * writes it into the app's fields through the static setters, which other code can also call
 * directly.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills ValnorelApp fields from providers, starting with the Android injector.
 */
public final class ValnorelAppMembersInjector implements MembersInjector {
  private Provider<AccountStore> sessionManagerProvider;
  private Provider<ConfigStore2> systemSettingsProvider;
  private Provider<ConfigLoaderFactory> networkStateProvider;
  private Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Providers are only stored here; nothing is fetched until injectFields runs.
   */
  public ValnorelAppMembersInjector(Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ConfigLoaderFactory> networkStateProvider, Provider<ConfigStore2> systemSettingsProvider,
      Provider<AccountStore> sessionManagerProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.networkStateProvider = networkStateProvider;
    this.systemSettingsProvider = systemSettingsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public void injectMembers(Object instance){
    // Any instance that is not a ValnorelApp throws ClassCastException.
    injectFields((ValnorelApp) instance);
  }

  public void injectFields(ValnorelApp instance) {
    // get() is called on every injection, so the app receives whatever each provider returns at
    // that moment.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    setNetworkState(instance, networkStateProvider.get());
    setSystemSettings(instance, systemSettingsProvider.get());
    setSessionManager(instance, sessionManagerProvider.get());
  }

  public static void setNetworkState(ValnorelApp instance, ConfigLoaderFactory networkState) {
    instance.configLoader = networkState;
  }

  public static void setSystemSettings(ValnorelApp instance, ConfigStore2 systemSettings) {
    // The ConfigStore2 passed as systemSettings lands in the app's accountManager field.
    instance.accountManager = systemSettings;
  }

  public static void setSessionManager(ValnorelApp instance, AccountStore sessionManager) {
    // The AccountStore passed as sessionManager lands in the app's settingsProvider field.
    instance.settingsProvider = sessionManager;
  }
}
