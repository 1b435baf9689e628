/*
 * Dagger members injector for OwnedProductsRequest. injectMembers casts the instance, injectFields
 * takes one PurchaseService from the provider, and the static injectRestApi assigns it to restApi.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OwnedProductsRequestMembersInjector implements MembersInjector {
  private Provider<PurchaseService> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((OwnedProductsRequest) instance);
  }

  public void injectFields(OwnedProductsRequest instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(OwnedProductsRequest instance, PurchaseService restApi) {
    instance.restApi = restApi;
  }
}
