package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that takes a ReportService from its provider and assigns it to a
 * JavaCrashReport's package-visible restApi field; injectMembers delegates to injectRestApi, which
 * calls the static setRestApi.
 */
public final class JavaCrashReportInjector implements MembersInjector<JavaCrashReport> {
  private Provider<ReportService> restApiProvider;

  public JavaCrashReportInjector(Provider<ReportService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(JavaCrashReport instance) {
    injectRestApi(instance);
  }

  public void injectRestApi(JavaCrashReport instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(JavaCrashReport instance, ReportService restApi) {
    instance.restApi = restApi;
  }
}
