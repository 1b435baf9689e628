/*
 * Declares the app-wide, singleton-scoped Dagger component built from NetworkModule. Each inject
 * method fills the injected fields of an object that already exists, so callers pass in a
 * constructed instance; the generated implementation decides which network service each type
 * receives.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningConfig;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = NetworkModule.class)
public interface AppComponent {

    void inject(ChooseProviderFragment chooseProviderFragment);
    void inject(ProviderFragment providerFragment);
    void inject(SendRatingEmailDialog feedbackDialog);
    void inject(FetchTokenRequest fetchTokenRequest);
    void inject(OwnedProductsRequest ownedProductsRequest);
    void inject(SignedPurchaseRequest signedPurchaseRequest);
    void inject(OrderPurchaseRequest orderPurchaseRequest);
    void inject(ProvisioningRequest provisioningRequest);
    void inject(ProvisioningLongRequest provisioningLongRequest);
    void inject(BalanceRequest balanceRequest);
    void inject(OemRequest oemRequest);
    void inject(CallThroughHandler2 callThroughHandler2);
    void inject(ProvisioningConfig provisioningConfig);
    void inject(JavaCrashReport javaCrashReport);
    void inject(LogReport logReport);
    void inject(NativeCrashReport nativeCrashReport);
    void inject(RateRequest rateRequest);
}
