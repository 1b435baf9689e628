/*
 * Dagger factory for the X509TrustManager: the shared instance from create() answers get() by
 * calling NetworkModule.provideTrustManager, and a null from that method becomes a
 * NullPointerException here.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.X509TrustManager;

public final class TrustManagerProvider implements Factory<X509TrustManager> {
  private static final TrustManagerProvider INSTANCE = new TrustManagerProvider();

  @Override
  public X509TrustManager get() {
    return getTrustManager();
  }

  public static TrustManagerProvider create() {
    return INSTANCE;
  }

  public static X509TrustManager provideTrustManager() {
    return Preconditions.checkNotNull(NetworkModule.provideTrustManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public X509TrustManager getTrustManager() {
    return provideTrustManager();
  }
}
