/*
 * Dagger factory that assembles the app's Retrofit from an OkHttpClient, a SimpleXml converter
 * factory and a scalars converter factory, leaving the construction to
 * NetworkModule.provideRetrofit. get and getRetrofit share one path. create and the constructor
 * only store the three providers, so nothing is built until get is called.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Creates a Retrofit on each get() from the current client and converter factories.
 */
public final class RetrofitFactory implements Factory<Retrofit> {
  /**
   * Source of the HTTP client that each built Retrofit uses.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<SimpleXmlConverterFactory> xmlFactoryProvider;

  private final Provider<ScalarsConverterFactory> scalarsFactoryProvider;

  /**
   * Providers are stored unresolved; each one is asked for a value only inside getRetrofit.
   */
  public RetrofitFactory(Provider<OkHttpClient> httpClientProvider,
      Provider<SimpleXmlConverterFactory> xmlFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsFactoryProvider) {
    this.httpClientProvider = httpClientProvider;
    this.xmlFactoryProvider = xmlFactoryProvider;
    this.scalarsFactoryProvider = scalarsFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return getRetrofit();
  }

  /**
   * Static equivalent of the constructor, taking the same three providers in the same order.
   */
  public static RetrofitFactory create(Provider<OkHttpClient> httpClientProvider,
      Provider<SimpleXmlConverterFactory> xmlFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsFactoryProvider) {
    return new RetrofitFactory(httpClientProvider, xmlFactoryProvider, scalarsFactoryProvider);
  }

  /**
   * Being static, this method builds a Retrofit from the three parts without a factory instance.
   */
  public static Retrofit provideRetrofit(OkHttpClient okHttpClient,
      SimpleXmlConverterFactory xmlFactory, ScalarsConverterFactory scalarsFactory) {
    // The parameter order here (xml, scalars) does not matter. provideRetrofit registers scalars
    // first, and registration order decides conversion. A null result throws NullPointerException.
    return Preconditions.checkNotNull(NetworkModule.provideRetrofit(okHttpClient, xmlFactory, scalarsFactory), "Cannot return null from a non-@Nullable @Provides method");
  }

  public Retrofit getRetrofit() {
    // Each get() pulls a client and both converter factories from their providers.
    return provideRetrofit(httpClientProvider.get(), xmlFactoryProvider.get(), scalarsFactoryProvider.get());
  }
}
