/*
 * Dagger factory that builds a WebApi on every get() from the Retrofit its provider supplies, via
 * NetworkModule.provideApi. provideRestApi throws a NullPointerException with a fixed message if
 * that returns null. create is only a static constructor.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestApiFactory implements Factory {
  private final Provider<Retrofit> retrofitProvider;

  public RestApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return getRestApi();
  }

  public WebApi getRestApi() {
    return provideRestApi(retrofitProvider.get());
  }

  public static RestApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new RestApiFactory(retrofitProvider);
  }

  public static WebApi provideRestApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(NetworkModule.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
