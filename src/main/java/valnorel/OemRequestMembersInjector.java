/*
 * Dagger members injector for OemRequest. It casts the target to OemRequest and sets its restApi
 * field from restApiProvider, so restApiProvider must hold a provider before injectMembers is
 * called.
 */
package valnorel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OemRequestMembersInjector implements MembersInjector {
    private Provider<PurchaseService> restApiProvider;

    @Override
    public void injectMembers(final Object target) {
        injectRestApi((OemRequest) target);
    }

    public void injectRestApi(OemRequest instance) {
        setRestApi(instance, restApiProvider.get());
    }

    public static void setRestApi(OemRequest instance,
                                  PurchaseService restApi) {
        instance.restApi = restApi;
    }
}
