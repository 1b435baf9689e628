/*
 * Supplies the restApi field of ProvisioningConfig from a Provider when the app's injector calls
 * injectMembers.
 */
package com.valnorel.android.accounts;

import dagger.MembersInjector;

import javax.inject.Provider;

import valnorel.WebApi;

public final class ProvisioningConfig_MembersInjector implements MembersInjector<ProvisioningConfig> {
  private final Provider<WebApi> restApiProvider;

  public ProvisioningConfig_MembersInjector(Provider<WebApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<ProvisioningConfig> create(
      Provider<WebApi> restApiProvider) {
    return new ProvisioningConfig_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(ProvisioningConfig instance) {
    // Asks the provider for a WebApi on each injection and writes it straight into the
    // package-visible field.
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(ProvisioningConfig instance,
      WebApi restApi) {
    instance.restApi = restApi;
  }
}
