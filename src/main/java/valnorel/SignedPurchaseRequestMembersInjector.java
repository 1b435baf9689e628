/*
 * Dagger members injector for SignedPurchaseRequest. injectMembers casts the instance,
 * injectFields takes one PurchaseService from the provider, and the static injectRestApi assigns
 * it to restApi.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignedPurchaseRequestMembersInjector implements MembersInjector {
  private Provider<PurchaseService> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((SignedPurchaseRequest) instance);
  }

  public void injectFields(SignedPurchaseRequest instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(SignedPurchaseRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
