/*
 * Implements AppComponent by wiring a graph of network providers once in its constructor and
 * handing the resulting services to objects passed to inject. A trust manager feeds an SSL socket
 * factory. That factory and a hostname verifier build the OkHttp client, which the XML and scalar
 * converter factories join to build the base Retrofit. From that Retrofit come the WebApi and a
 * provisioning Retrofit, and the latter yields the PurchaseService and ReportService. Every
 * provider is wrapped in DoubleCheck, so each object is created lazily on first use and then
 * shared by all injections from this component instance.
 */
package valnorel;

import com.valnorel.android.accounts.ProvisioningConfig;
import com.valnorel.android.accounts.ProvisioningConfig_MembersInjector;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class DaggerAppComponent implements AppComponent {

    /**
     * Shared by the SSL socket factory and the HTTP client, so both use the same trust manager
     * instance.
     */
    private Provider<X509TrustManager> trustManagerProvider;

    private Provider<SSLSocketFactory> sslSocketFactoryProvider;

    private Provider<HostnameVerifier> hostnameVerifierProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<SimpleXmlConverterFactory> simpleXmlConverterFactoryProvider;

    private Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

    private Provider<Retrofit> retrofitProvider;

    /**
     * Supplies WebApi to the fragments, the rating dialog, the provisioning, balance and rate
     * requests, CallThroughHandler2 and ProvisioningConfig.
     */
    private Provider<WebApi> restApiProvider;

    /**
     * A second Retrofit derived from the base one; the purchase and report services are built from
     * it rather than from retrofitProvider.
     */
    private Provider<Retrofit> provisioningRetrofitProvider;

    /**
     * Supplies PurchaseService to the token, owned-product, signed-purchase, order and OEM
     * requests.
     */
    private Provider<PurchaseService> apiProvider;

    /**
     * Supplies ReportService to the Java crash, native crash and log report types.
     */
    private Provider<ReportService> otherApiProvider;

    /**
     * Private, so instances come only from Builder.build, each with its own provider graph.
     */
    private DaggerAppComponent() {
        initialize();
    }

    /**
     * Each builder yields a new component, so singletons are per component; two components built
     * this way create separate clients and services.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields are assigned in dependency order because each create call receives the provider
     * fields as they are at that moment; moving a line above a provider it uses would pass null
     * and fail when that object is first requested.
     */
    private void initialize() {

        // DoubleCheck caches the first value under double-checked locking, so concurrent first
        // requests from several threads still produce a single instance.
        this.trustManagerProvider =
                DoubleCheck.provider(TrustManagerProvider.create());

        this.sslSocketFactoryProvider =
                DoubleCheck.provider(SslSocketFactoryProvider.create(trustManagerProvider));

        this.hostnameVerifierProvider = DoubleCheck.provider(HostnameVerifierFactory.create());

        this.okHttpClientProvider =
                DoubleCheck.provider(
                        HttpClientFactory.create(
                                sslSocketFactoryProvider, trustManagerProvider, hostnameVerifierProvider));

        this.simpleXmlConverterFactoryProvider =
                DoubleCheck.provider(SimpleXmlFactoryProvider.create());

        this.scalarsConverterFactoryProvider =
                DoubleCheck.provider(ScalarsFactoryProvider.create());

        this.retrofitProvider =
                DoubleCheck.provider(
                        RetrofitFactory.create(
                                okHttpClientProvider,
                                simpleXmlConverterFactoryProvider,
                                scalarsConverterFactoryProvider));

        this.restApiProvider = DoubleCheck.provider(RestApiFactory.create(retrofitProvider));

        this.provisioningRetrofitProvider =
                DoubleCheck.provider(ProvisioningRetrofitFactory.create(retrofitProvider));

        this.apiProvider =
                DoubleCheck.provider(ApiServiceFactory.create(provisioningRetrofitProvider));

        this.otherApiProvider =
                DoubleCheck.provider(ReportServiceFactory.create(provisioningRetrofitProvider));
    }

    @Override
    public void inject(ChooseProviderFragment instance) {
        // Each inject override only forwards to a private helper that sets the field and returns
        // the instance; the returned value is not used here.
        injectChooseProviderFragment(instance);
    }

    @Override
    public void inject(ProviderFragment instance) {
        injectProviderFragment(instance);
    }

    @Override
    public void inject(SendRatingEmailDialog instance) {
        injectFeedbackDialog(instance);
    }

    @Override
    public void inject(FetchTokenRequest instance) {
        injectFetchTokenRequest(instance);
    }

    @Override
    public void inject(OwnedProductsRequest instance) {
        injectOwnedProductsRequest(instance);
    }

    @Override
    public void inject(SignedPurchaseRequest instance) {
        injectSignedPurchaseRequest(instance);
    }

    @Override
    public void inject(OrderPurchaseRequest instance) {
        injectOrderPurchaseRequest(instance);
    }

    @Override
    public void inject(ProvisioningRequest instance) {
        injectRestApiRequest(instance);
    }

    @Override
    public void inject(ProvisioningLongRequest instance) {
        injectRestApiTask(instance);
    }

    @Override
    public void inject(BalanceRequest instance) {
        injectRestApiCall(instance);
    }

    @Override
    public void inject(OemRequest instance) {
        injectOemRequest(instance);
    }

    @Override
    public void inject(CallThroughHandler2 instance) {
        injectCallThroughHandler2(instance);
    }

    @Override
    public void inject(ProvisioningConfig instance) {
        injectProvisioningConfig(instance);
    }

    @Override
    public void inject(JavaCrashReport instance) {
        injectJavaCrashReport(instance);
    }

    @Override
    public void inject(LogReport instance) {
        injectLogReport(instance);
    }

    @Override
    public void inject(NativeCrashReport instance) {
        injectNativeCrashReport(instance);
    }

    @Override
    public void inject(RateRequest instance) {
        injectRestApiQuery(instance);
    }

    /**
     * Fragments, SendRatingEmailDialog, the RestApi classes, CallThroughHandler2 and ProvisioningConfig
     * receive RestApi.
     */
    private ChooseProviderFragment injectChooseProviderFragment(
            ChooseProviderFragment instance) {
        // Every call reads the same cached provider, so all these types share one WebApi instance.
        ChooseProviderFragmentMembersInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private ProviderFragment injectProviderFragment(ProviderFragment instance) {
        ProviderFragmentMembersInjector.injectRestApi(instance, restApiProvider.get());
        return instance;
    }

    private SendRatingEmailDialog injectFeedbackDialog(SendRatingEmailDialog instance) {
        RestApiInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private FetchTokenRequest injectFetchTokenRequest(FetchTokenRequest instance) {
        // The purchase requests get PurchaseService from the provisioning Retrofit instead of
        // WebApi.
        FetchTokenRequestMembersInjector.injectRestApi(instance, apiProvider.get());
        return instance;
    }

    private OwnedProductsRequest injectOwnedProductsRequest(OwnedProductsRequest instance) {
        OwnedProductsRequestMembersInjector.injectRestApi(instance, apiProvider.get());
        return instance;
    }

    private SignedPurchaseRequest injectSignedPurchaseRequest(SignedPurchaseRequest instance) {
        SignedPurchaseRequestMembersInjector.injectRestApi(instance, apiProvider.get());
        return instance;
    }

    private OrderPurchaseRequest injectOrderPurchaseRequest(OrderPurchaseRequest instance) {
        OrderPurchaseRequestMembersInjector.injectRestApi(instance, apiProvider.get());
        return instance;
    }

    private ProvisioningRequest injectRestApiRequest(ProvisioningRequest instance) {
        ProvisioningRequest_MembersInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private ProvisioningLongRequest injectRestApiTask(ProvisioningLongRequest instance) {
        ProvisioningLongRequest_MembersInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private BalanceRequest injectRestApiCall(BalanceRequest instance) {
        BalanceRequest_MembersInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private OemRequest injectOemRequest(OemRequest instance) {
        // OemRequest receives PurchaseService, grouping it with the purchase requests rather than
        // with the WebApi users.
        OemRequestMembersInjector.setRestApi(instance, apiProvider.get());
        return instance;
    }

    private CallThroughHandler2 injectCallThroughHandler2(CallThroughHandler2 instance) {
        CallThroughHandlerInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    private ProvisioningConfig injectProvisioningConfig(ProvisioningConfig instance) {
        ProvisioningConfig_MembersInjector.injectRestApi(instance, restApiProvider.get());
        return instance;
    }

    private JavaCrashReport injectJavaCrashReport(JavaCrashReport instance) {
        // The three report types all get ReportService, so crash and log reports go through the
        // provisioning Retrofit.
        JavaCrashReportInjector.setRestApi(instance, otherApiProvider.get());
        return instance;
    }

    private LogReport injectLogReport(LogReport instance) {
        LogReportInjector.setRestApi(instance, otherApiProvider.get());
        return instance;
    }

    private NativeCrashReport injectNativeCrashReport(NativeCrashReport instance) {
        NativeCrashReportMembersInjector.setRestApi(instance, otherApiProvider.get());
        return instance;
    }

    private RateRequest injectRestApiQuery(RateRequest instance) {
        RateRequest_MembersInjector.setRestApi(instance, restApiProvider.get());
        return instance;
    }

    public static final class Builder {
        /**
         * Takes no modules or arguments; everything the graph needs comes from the static create
         * factories used in initialize.
         */
        private Builder() {}

        public AppComponent build() {
            return new DaggerAppComponent();
        }
    }
}
