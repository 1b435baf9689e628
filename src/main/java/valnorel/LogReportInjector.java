package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets a LogReport's restApi field from its ReportService provider;
 * injectMembers calls injectRestApi, which calls the static setRestApi.
 */
public final class LogReportInjector implements MembersInjector<LogReport> {
  private Provider<ReportService> restApiProvider;

  public LogReportInjector(Provider<ReportService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(LogReport instance) {
    injectRestApi(instance);
  }

  public void injectRestApi(LogReport instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(LogReport instance, ReportService restApi) {
    instance.restApi = restApi;
  }
}
