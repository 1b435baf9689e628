/*
 * Dagger factory for the SSLSocketFactory: get() fetches the X509TrustManager from its provider
 * and has NetworkModule build a TLS socket factory around it. The module returns null when TLS
 * setup fails, and checkNotNull here turns that case into a NullPointerException rather than
 * letting null reach OkHttpClient.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class SslSocketFactoryProvider implements Factory<SSLSocketFactory> {
  private final Provider<X509TrustManager> trustManagerProvider;

  public SslSocketFactoryProvider(Provider<X509TrustManager> trustManagerProvider) {
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public SSLSocketFactory get() {
    return getSocketFactory();
  }

  public static SslSocketFactoryProvider create(Provider<X509TrustManager> trustManagerProvider) {
    return new SslSocketFactoryProvider(trustManagerProvider);
  }

  public static SSLSocketFactory provideSocketFactory(X509TrustManager trustManager) {
    return Preconditions.checkNotNull(NetworkModule.provideSslSocketFactory(trustManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  public SSLSocketFactory getSocketFactory() {
    return provideSocketFactory(trustManagerProvider.get());
  }
}
