/*
 * Dagger factory that builds the privacy policy repository through a given PrivacyModule instance.
 * Each get pulls a WebApi, a PreferenceStore and a ValnorelApp from the three providers and hands
 * them to the module's provides method. A null result throws NullPointerException with the shown
 * message.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PrivacyModuleFactory implements Factory<PrivacyPolicyRepository> {
    private final PrivacyModule module;
    private final Provider<ValnorelApp> appProvider;
    private final Provider<PreferenceStore> prefsProvider;
    private final Provider<WebApi> restApiProvider;

    /**
     * Providers are taken in the order web API, preferences, app. get passes them to the module in
     * that same order.
     */
    public PrivacyModuleFactory(PrivacyModule module2, Provider<WebApi> provider, Provider<PreferenceStore> provider2, Provider<ValnorelApp> provider3) {
        this.module = module2;
        this.restApiProvider = provider;
        this.prefsProvider = provider2;
        this.appProvider = provider3;
    }

    @Override
    public PrivacyPolicyRepository get() {
        return providePolicyRepository(this.module, this.restApiProvider.get(), this.prefsProvider.get(), this.appProvider.get());
    }

    public static PrivacyModuleFactory create(PrivacyModule module2, Provider<WebApi> provider, Provider<PreferenceStore> provider2, Provider<ValnorelApp> provider3) {
        return new PrivacyModuleFactory(module2, provider, provider2, provider3);
    }

    /**
     * Needs no factory instance: any caller holding a module and the three dependencies gets the
     * same null-checked result as get.
     */
    public static PrivacyPolicyRepository providePolicyRepository(PrivacyModule instance, WebApi api, PreferenceStore preferenceStore, ValnorelApp app) {
        return (PrivacyPolicyRepository) Preconditions.checkNotNull(instance.providePolicyRepository(api, preferenceStore, app), "Cannot return null from a non-@Nullable @Provides method");
    }
}
