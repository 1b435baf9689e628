/*
 * Dagger module that wires the app's HTTP stack as singletons. The platform's default X509 trust
 * manager feeds a TLS SSLSocketFactory. That factory, the trust manager and the default hostname
 * verifier go into one OkHttpClient with two interceptors. The client backs a Retrofit with scalar
 * and XML converters. A second Retrofit, qualified @OemRetrofit, is derived from the first with
 * another base URL and serves the purchase and report services, while WebApi uses the main one.
 */
package valnorel;

import android.os.Handler;
import android.os.Looper;

import dagger.Provides;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.inject.Singleton;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

@dagger.Module
public class NetworkModule {

    @Singleton
    @Provides
    static WebApi provideApi(Retrofit retrofit) {
        return retrofit.create(WebApi.class);
    }

    @Singleton
    @Provides
    static PurchaseService provideVerifyService(@OemRetrofit Retrofit retrofit) {
        return retrofit.create(PurchaseService.class);
    }

    @Singleton
    @Provides
    static ReportService provideReportService(@OemRetrofit Retrofit retrofit) {
        return retrofit.create(ReportService.class);
    }

    @Singleton
    @Provides
    @OemRetrofit
    static Retrofit provideOemRetrofit(Retrofit retrofit) {
        // newBuilder keeps the main Retrofit's client, converters and callback executor, so only
        // the base URL differs.
        return retrofit.newBuilder()
                .baseUrl("https://oem.voip-vendor.example/")
                .build();
    }

    @Singleton
    @Provides
    static Retrofit provideRetrofit(OkHttpClient okHttpClient,
                                    SimpleXmlConverterFactory xmlFactory,
                                    ScalarsConverterFactory scalarsFactory) {
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://www.voip-vendor.example/")
                .addConverterFactory(scalarsFactory)
                .addConverterFactory(xmlFactory)
                // Callbacks run on the main thread, as Retrofit does on Android.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    @Singleton
    @Provides
    static OkHttpClient provideHttpClient(SSLSocketFactory sslSocketFactory,
                                          X509TrustManager trustManager,
                                          HostnameVerifier hostnameVerifier) {
        // Interceptors run in the order added, so TimeoutInterceptor has already set the per-call
        // timeouts on the chain that ServerOverride receives.
        return new OkHttpClient().newBuilder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(hostnameVerifier)
                .addInterceptor(new TimeoutInterceptor())
                .addInterceptor(new ServerOverride())
                .build();
    }

    @Singleton
    @Provides
    static ScalarsConverterFactory provideScalarsFactory() {
        return ScalarsConverterFactory.create();
    }

    @Singleton
    @Provides
    static SimpleXmlConverterFactory provideXmlFactory() {
        return SimpleXmlConverterFactory.create();
    }


    @Singleton
    @Provides
    static HostnameVerifier getHostnameVerifier() {
        // The default verifier requires the server certificate to match the host name being
        // requested.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @Singleton
    @Provides
    static SSLSocketFactory provideSslSocketFactory(X509TrustManager trustManager) {
        TrustManager[] trustManagers = new TrustManager[]{trustManager};
        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom mean no client certificate is offered and
            // the default randomness source is used; only the given trust manager decides which
            // servers are accepted.
            sslContext.init(null, trustManagers, null);

            return sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // The null returned here becomes a NullPointerException in SslSocketFactoryProvider's
            // checkNotNull when the socket factory is requested.
            return null;
        }
    }

    @Singleton
    @Provides
    static X509TrustManager provideTrustManager() {
        // The platform's default trust manager, validating against the system CA store
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore selects the system's default CA set; without an init call,
            // getTrustManagers would throw IllegalStateException.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the array wins. If none is present, or a lookup
            // throws, null is returned and TrustManagerProvider's check then throws.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            return null;
        }
        return null;
    }
}
