/*
 * Dagger members injector for OrderPurchaseRequest. injectMembers casts the instance, injectFields
 * takes one PurchaseService from the provider, and the static injectRestApi assigns it to restApi.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderPurchaseRequestMembersInjector implements MembersInjector {
  private Provider<PurchaseService> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((OrderPurchaseRequest) instance);
  }

  public void injectFields(OrderPurchaseRequest instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(OrderPurchaseRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
