/*
 * Dagger members injector for FetchTokenRequest. injectMembers casts the instance, injectFields
 * takes one PurchaseService from the provider, and the static injectRestApi assigns it to the
 * restApi field.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FetchTokenRequestMembersInjector implements MembersInjector {
  private Provider<PurchaseService> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((FetchTokenRequest) instance);
  }

  public void injectFields(FetchTokenRequest instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(FetchTokenRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
