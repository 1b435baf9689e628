/*
 * Sets ProvisioningLongRequest.restApi from a WebApi provider, calling get() each time it injects.
 * injectMembers casts its argument, so any other type throws ClassCastException.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProvisioningLongRequest_MembersInjector implements MembersInjector {
  private Provider<WebApi> restApiProvider;

  @Override
  public void injectMembers(Object instance) {
    injectRestApi((ProvisioningLongRequest) instance);
  }

  public void injectRestApi(ProvisioningLongRequest instance) {
    setRestApi(instance, restApiProvider.get());
  }

  public static void setRestApi(ProvisioningLongRequest instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
