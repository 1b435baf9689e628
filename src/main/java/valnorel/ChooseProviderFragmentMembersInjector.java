/*
 * Dagger members injector that sets the fragment's package-visible restApi field from a Provider.
 * Each injectMembers call takes a fresh get(), so whether instances are shared depends on how the
 * Provider is bound.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseProviderFragmentMembersInjector implements MembersInjector<ChooseProviderFragment> {
    private Provider<WebApi> restApiProvider;

    public ChooseProviderFragmentMembersInjector(Provider<WebApi> restApiProvider) {
        this.restApiProvider = restApiProvider;
    }

    @Override
    public void injectMembers(ChooseProviderFragment instance) {
        injectRestApi(instance);
    }

    public void injectRestApi(ChooseProviderFragment instance) {
        setRestApi(instance, this.restApiProvider.get());
    }

    public static void setRestApi(ChooseProviderFragment instance, WebApi restApi) {
        instance.restApi = restApi;
    }
}
