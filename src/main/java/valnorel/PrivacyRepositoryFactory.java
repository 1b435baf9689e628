/*
 * Dagger factory that builds a new PrivacyPolicyRepositoryImpl on every get. It pulls the web API,
 * preference store and app object from its providers in constructor order and calls the
 * constructor directly rather than going through PrivacyModule.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyRepositoryFactory implements Factory<PrivacyPolicyRepositoryImpl> {
    private Provider<ValnorelApp> appProvider;
    private Provider<PreferenceStore> prefsProvider;
    private Provider<WebApi> restApiProvider;

    public PrivacyRepositoryFactory(Provider<WebApi> restApiProvider, Provider<PreferenceStore> prefsProvider, Provider<ValnorelApp> appProvider) {
        this.restApiProvider = restApiProvider;
        this.prefsProvider = prefsProvider;
        this.appProvider = appProvider;
    }

    @Override
    public PrivacyPolicyRepositoryImpl get() {
        return new PrivacyPolicyRepositoryImpl(this.restApiProvider.get(), this.prefsProvider.get(), this.appProvider.get());
    }
}
