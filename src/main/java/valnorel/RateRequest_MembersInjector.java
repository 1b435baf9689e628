package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateRequest_MembersInjector implements MembersInjector {
  private Provider<WebApi> restApiProvider;

  public RateRequest_MembersInjector(Provider<WebApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast means any instance that is not a RateRequest throws ClassCastException.
    injectRestApi((RateRequest) instance);
  }

  public void injectRestApi(RateRequest instance) {
    // Asks the provider for a WebApi on every injection and stores it through setRestApi.
    setRestApi(instance, restApiProvider.get());
  }

  /**
   * Writes the field directly, so restApi must be visible within this package.
   */
  public static void setRestApi(RateRequest instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
