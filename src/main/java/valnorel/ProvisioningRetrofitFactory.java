package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProvisioningRetrofitFactory implements Factory {
  private final Provider<Retrofit> retrofitProvider;

  public ProvisioningRetrofitFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Object get() {
    return getRetrofit();
  }

  public Retrofit getRetrofit() {
    return checkRetrofit(retrofitProvider.get());
  }

  public static ProvisioningRetrofitFactory create(Provider<Retrofit> retrofitProvider) {
    return new ProvisioningRetrofitFactory(retrofitProvider);
  }

  public static Retrofit checkRetrofit(Retrofit instance) {
    return Preconditions.checkNotNull(NetworkModule.provideOemRetrofit(instance), "Cannot return null from a non-@Nullable @Provides method");
  }
}
