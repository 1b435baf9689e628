/*
 * Dagger members injector that assigns ProviderFragment's package-visible restApi field, asking
 * the Provider<WebApi> for a value on each injection.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings(value = {"rawtypes", "unchecked"})
public final class ProviderFragmentMembersInjector implements MembersInjector {
  private Provider<WebApi> restApiProvider;

  public ProviderFragmentMembersInjector(Provider<WebApi> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // Any instance other than ProviderFragment fails here with ClassCastException.
    injectFields((ProviderFragment) instance);
  }

  public void injectFields(ProviderFragment instance) {
    injectRestApi(instance, restApiProvider.get());
  }

  public static void injectRestApi(ProviderFragment instance, WebApi restApi) {
    instance.restApi = restApi;
  }
}
