/*
 * Sets ProvisioningRequest.restApi from a WebApi provider, calling get() on every injection.
 * injectMembers casts its argument, so any other type throws ClassCastException.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProvisioningRequest_MembersInjector implements MembersInjector {
  private Provider<WebApi> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectRestApi((ProvisioningRequest) instance);
  }

  public void injectRestApi(ProvisioningRequest instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(ProvisioningRequest instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
