package com.valnorel.android.accounts;

import dagger.MembersInjector;

import javax.inject.Provider;

import valnorel.ValnorelApi;

/**
 * Sets restApi on an existing ProvisioningConfig. Each injectMembers call takes a fresh value from
 * the provider.
 */
public final class ProvisioningConfig_MembersInjector implements MembersInjector<ProvisioningConfig> {
  private final Provider<ValnorelApi> restApiProvider;

  public ProvisioningConfig_MembersInjector(Provider<ValnorelApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<ProvisioningConfig> create(
      Provider<ValnorelApi> restApiProvider) {
    return new ProvisioningConfig_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(ProvisioningConfig instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(ProvisioningConfig instance,
      ValnorelApi restApi) {
    // Writes the field directly, so restApi must stay non-private.
    instance.restApi = restApi;
  }
}
