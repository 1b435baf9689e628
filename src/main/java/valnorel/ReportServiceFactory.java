/*
 * Dagger factory for ReportService: each get() takes a Retrofit from the injected provider and
 * passes it to NetworkModule.provideReportService, which creates the service proxy; the static
 * method serves callers that already hold a Retrofit.
 */
package valnorel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ReportServiceFactory implements Factory<ReportService> {
  private final Provider<Retrofit> retrofitProvider;

  public ReportServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReportService get() {
    return getReportService();
  }

  public static ReportServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new ReportServiceFactory(retrofitProvider);
  }

  public static ReportService provideReportService(Retrofit retrofit) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(NetworkModule.provideReportService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  public ReportService getReportService() {
    return provideReportService(retrofitProvider.get());
  }
}
