/*
 * Sets NativeCrashReport's restApi field from a provider, fetching a new value from the provider
 * on each injection.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NativeCrashReportMembersInjector implements MembersInjector<NativeCrashReport> {
  private final Provider<ReportService> restApiProvider;

  public NativeCrashReportMembersInjector(Provider<ReportService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override public void injectMembers(final NativeCrashReport instance) {
    injectRestApi(instance);
  }

  public void injectRestApi(final NativeCrashReport instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(final NativeCrashReport instance, final ReportService restApi) {
    instance.restApi = restApi;
  }
}
