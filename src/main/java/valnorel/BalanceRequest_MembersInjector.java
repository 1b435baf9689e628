/*
 * Sets BalanceRequest.restApi from a WebApi provider, calling get() on each injection.
 * injectMembers casts its argument, so any other type throws ClassCastException.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BalanceRequest_MembersInjector implements MembersInjector {
  private Provider<WebApi> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectRestApi((BalanceRequest) instance);
  }

  public void injectRestApi(BalanceRequest instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(BalanceRequest instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
