/*
 * Builds the OkHttpClient for Dagger by pulling an SSLSocketFactory, an X509TrustManager and a
 * HostnameVerifier from their providers and handing them to NetworkModule.provideHttpClient. The
 * static provideHttpClient serves callers that already hold the three objects, so they can skip
 * the providers. Both paths pass the module's result through checkNotNull, which throws a
 * NullPointerException with the stated message instead of returning null.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<SSLSocketFactory> socketFactoryProvider;

  private final Provider<X509TrustManager> trustManagerProvider;

  private final Provider<HostnameVerifier> verifierProvider;

  public HttpClientFactory(Provider<SSLSocketFactory> socketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<HostnameVerifier> verifierProvider) {
    this.socketFactoryProvider = socketFactoryProvider;
    this.trustManagerProvider = trustManagerProvider;
    this.verifierProvider = verifierProvider;
  }

  @Override
  public OkHttpClient get() {
    return getHttpClient();
  }

  public static HttpClientFactory create(Provider<SSLSocketFactory> socketFactoryProvider,
      Provider<X509TrustManager> trustManagerProvider,
      Provider<HostnameVerifier> verifierProvider) {
    return new HttpClientFactory(socketFactoryProvider, trustManagerProvider, verifierProvider);
  }

  public static OkHttpClient provideHttpClient(SSLSocketFactory sslSocketFactory,
      X509TrustManager trustManager, HostnameVerifier hostnameVerifier) {
    return Preconditions.checkNotNull(NetworkModule.provideHttpClient(sslSocketFactory, trustManager, hostnameVerifier), "Cannot return null from a non-@Nullable @Provides method");
  }

  public OkHttpClient getHttpClient() {
    // Each call asks every provider again; whether that yields new objects or cached ones depends
    // on how those providers were scoped when the component was wired.
    return provideHttpClient(socketFactoryProvider.get(), trustManagerProvider.get(), verifierProvider.get());
  }
}
