/*
 * Dagger component that wires the app's network, settings and account objects. The builder takes
 * the Application, and the constructor runs initialize once to build every provider. Afterwards,
 * inject fills ValnorelApp's fields, and plus creates a subcomponent that reuses these providers
 * to fill StartupViewModel. Apart from the Application instance, each provider is wrapped in
 * DoubleCheck: the first get() creates the object and later calls return that same instance. The
 * app and StartupViewModel therefore receive the same ConfigStore2.
 */
package valnorel;

import android.app.Application;

import com.valnorel.android.phone.ValnorelApp;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Collections;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<ValnorelApp> valnorelAppProvider;

  private Provider<Application> applicationProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<Retrofit> retrofitProvider;

  private Provider<WebApi> restApiProvider;

  private Provider<AccountStore> accountStoreProvider;

  private Provider<ConfigStore2> configStoreProvider;

  private Provider<PreferenceStore> preferenceStoreProvider;

  private Provider<ConfigLoaderFactory> configLoaderFactoryProvider;

  private Provider<X509TrustManager> trustManagerProvider;

  private Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private Provider<HostnameVerifier> hostnameVerifierProvider;

  private Provider<SimpleXmlConverterFactory> simpleXmlConverterProvider;

  private Provider<ScalarsConverterFactory> scalarsConverterProvider;

  /**
   * Private, so instances come only from builder().build(), which requires a non-null Application.
   */
  private DaggerApplicationComponent(Application applicationInstance) {

    initialize(applicationInstance);
  }

  public static ApplicationComponentBuilder builder() {
    return new DaggerApplicationComponentBuilder();
  }

  @Override
  public void inject(ValnorelApp arg0) {
      // Throws ClassCastException for anything other than a ValnorelApp.
      injectValnorelApp((ValnorelApp) arg0);
  }

  /**
   * A new dispatching injector is built on every injection with both factory maps empty, so no
   * Android types have registered injector factories.
   */
  private DispatchingAndroidInjector<Object> createAndroidInjector() {
    return DispatchingAndroidInjector_Factory.newInstance(
        Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Order matters: each factory receives providers assigned on earlier lines. For example, the SSL
   * socket factory needs the trust manager provider, and OkHttp needs all three TLS providers, so
   * moving a line above its inputs would pass null. Nothing is created here; objects are built on
   * the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Application applicationInstance) {
    this.applicationProvider = InstanceFactory.create(applicationInstance);
    this.accountStoreProvider = DoubleCheck.provider(AccountStoreFactory.create());
    this.trustManagerProvider = DoubleCheck.provider(TrustManagerProvider.create());
    this.sslSocketFactoryProvider =
        DoubleCheck.provider(SslSocketFactoryProvider.create(trustManagerProvider));
    this.hostnameVerifierProvider = DoubleCheck.provider(HostnameVerifierFactory.create());
    this.okHttpClientProvider =
        DoubleCheck.provider(
            HttpClientFactory.create(
                sslSocketFactoryProvider, trustManagerProvider, hostnameVerifierProvider));
    this.configStoreProvider = DoubleCheck.provider(SettingsFactory.create());
    // The config loader is fed the Application, account, HTTP client and config store providers.
    // The raw (Provider) cast bypasses the generic type check when the Application provider is
    // passed.
    this.configLoaderFactoryProvider =
        DoubleCheck.provider(
            SyncServiceFactory.create(
                (Provider) applicationProvider, accountStoreProvider, okHttpClientProvider, configStoreProvider));
    this.simpleXmlConverterProvider = DoubleCheck.provider(SimpleXmlFactoryProvider.create());
    this.scalarsConverterProvider = DoubleCheck.provider(ScalarsFactoryProvider.create());
    // Retrofit is built over the shared OkHttp client with the XML and scalar converters, and the
    // REST API sits on top of Retrofit, so all of them share one client.
    this.retrofitProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(
                okHttpClientProvider, simpleXmlConverterProvider, scalarsConverterProvider));
    this.restApiProvider = DoubleCheck.provider(RestApiFactory.create(retrofitProvider));
    this.preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create((Provider) applicationProvider));
    this.valnorelAppProvider = DoubleCheck.provider(ValnorelAppFactory.create((Provider) applicationProvider));
  }

  public void injectValnorelApp(ValnorelApp arg0) {
      injectMembers(arg0);
  }

  @Override
  public ViewModelSubcomponent plus(PrivacyModule arg0) {
      return new ActivityComponentImpl(Preconditions.checkNotNull(arg0));
  }

  /**
   * Sets the Android injector, then the three app fields. Each get() returns the component-wide
   * instance, which is created on the first call.
   */
  private ValnorelApp injectMembers(ValnorelApp instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, createAndroidInjector());
    ValnorelAppMembersInjector.setNetworkState(instance, configLoaderFactoryProvider.get());
    ValnorelAppMembersInjector.setSystemSettings(instance, configStoreProvider.get());
    ValnorelAppMembersInjector.setSessionManager(instance, accountStoreProvider.get());
    return instance;
  }

  /**
   * setApplication rejects null immediately, and build() throws if setApplication was never
   * called, so the component always has an Application.
   */
  static final class DaggerApplicationComponentBuilder implements ApplicationComponentBuilder {
    private Application application;

    private DaggerApplicationComponentBuilder() {}
    @Override
    public DaggerApplicationComponentBuilder setApplication(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerApplicationComponent(application);
    }
  }

  /**
   * Non-static inner class, so it reads the enclosing component's providers through
   * DaggerApplicationComponent.this. Its repository provider is its own DoubleCheck: one
   * PrivacyPolicyRepository is shared within a subcomponent, but each plus call makes a new one.
   */
  final class ActivityComponentImpl implements ViewModelSubcomponent {
    private Provider<PrivacyPolicyRepository> activityProvider;

    private ActivityComponentImpl(PrivacyModule privacyModuleParam) {
      initializeBindings(privacyModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initializeBindings(final PrivacyModule privacyModuleParam) {
      this.activityProvider =
          DoubleCheck.provider(
              PrivacyModuleFactory.create(
                  privacyModuleParam,
                  DaggerApplicationComponent.this.restApiProvider,
                  DaggerApplicationComponent.this.preferenceStoreProvider,
                  DaggerApplicationComponent.this.valnorelAppProvider));
    }

    @Override
    public void inject2(StartupViewModel arg0) {
        injectFragmentMembers(arg0);
    }

    /**
     * Settings comes from the parent's config store, the same instance given to ValnorelApp, and
     * repository comes from this subcomponent's provider.
     */
    private StartupViewModel injectFragmentMembers(StartupViewModel instance) {
        StartupViewModel_MembersInjector.setSettings(instance, DaggerApplicationComponent.this.configStoreProvider.get());
        StartupViewModel_MembersInjector.setRepository(instance, activityProvider.get());
        return instance;
    }
  }
}
