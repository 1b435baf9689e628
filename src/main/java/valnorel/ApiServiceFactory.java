/*
 * Supplies the PurchaseService to Dagger: get() takes a Retrofit from the provider on each call
 * and passes it to NetworkModule.provideVerifyService, which builds the service proxy.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Factory<PurchaseService> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PurchaseService get() {
    return getApiService();
  }

  public static ApiServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(retrofitProvider);
  }

  public static PurchaseService provideApiService(Retrofit retrofit) {
    // checkNotNull turns a null from the module into a NullPointerException carrying this message,
    // so callers never receive null.
    return Preconditions.checkNotNull(NetworkModule.provideVerifyService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public PurchaseService getApiService() {
    return provideApiService(retrofitProvider.get());
  }
}
