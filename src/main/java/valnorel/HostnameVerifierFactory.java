/*
 * Dagger factory for the HostnameVerifier: one shared stateless instance from create() answers
 * each get() by asking NetworkModule for the platform default verifier, and a null result becomes
 * a NullPointerException.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.HostnameVerifier;

public final class HostnameVerifierFactory implements Factory<HostnameVerifier> {
  private static final HostnameVerifierFactory INSTANCE = new HostnameVerifierFactory();

  @Override
  public HostnameVerifier get() {
    return getVerifier();
  }

  public static HostnameVerifierFactory create() {
    return INSTANCE;
  }

  public static HostnameVerifier getHostnameVerifier() {
    return Preconditions.checkNotNull(NetworkModule.getHostnameVerifier(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public HostnameVerifier getVerifier() {
    return getHostnameVerifier();
  }
}
