/*
 * Dagger members injector that takes a WebApi from its provider and assigns it to the
 * package-visible restApi field of a CallThroughHandler2; injectMembers delegates to
 * injectRestApi, which calls the static setRestApi.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallThroughHandlerInjector implements MembersInjector<CallThroughHandler2> {
  private Provider<WebApi> restApiProvider;

  public CallThroughHandlerInjector(Provider<WebApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(CallThroughHandler2 instance) {
    injectRestApi(instance);
  }

  public void injectRestApi(CallThroughHandler2 instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(CallThroughHandler2 instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
