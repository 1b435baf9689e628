/*
 * Retrofit interface for account, provisioning and directory requests, built on the main Retrofit.
 * Relative paths would resolve against its base URL, but these methods take a full URL or declare
 * an absolute one. String results come back raw through the scalars converter, and the XML types
 * go through the SimpleXML converter.
 */
package valnorel;

import com.valnorel.android.accounts.BalanceXml;
import com.valnorel.android.accounts.ProvisioningXml;
import com.valnorel.android.accounts.RateXml;
import com.valnorel.android.accounts.TokenXml;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface WebApi {
    @FormUrlEncoded
    @POST
    Call<String> postUrl(@Url String url, @FieldMap Map<String, String> map);

    @GET
    Call<String> fetchText(@Url String url);

    @GET
    Call<BalanceXml> fetchBalance(@Url String url);

    /**
     * TimeoutInterceptor sets both connect and read timeouts to 5 seconds for this call; the write
     * timeout stays at the client's value.
     */
    @TimeoutInterceptor.ConnectTimeout(timeout = 5, unit = TimeUnit.SECONDS)
    @TimeoutInterceptor.ReadTimeout(timeout = 5, unit = TimeUnit.SECONDS)
    @GET
    Call<ProvisioningXml> fetchProvisioning(@Url String url);

    @GET
    Call<RateXml> fetchRate(@Url String url);

    @GET
    Call<TokenXml> fetchToken(@Url String url);

    /**
     * Same request shape as fetchProvisioning, but it allows 30 seconds to connect and 30 seconds
     * to read.
     */
    @TimeoutInterceptor.ConnectTimeout(timeout = 30, unit = TimeUnit.SECONDS)
    @TimeoutInterceptor.ReadTimeout(timeout = 30, unit = TimeUnit.SECONDS)
    @GET
    Call<ProvisioningXml> fetchProvisioningLong(@Url String url);

    /**
     * An absolute URL in the annotation takes precedence over the base URL. Each path placeholder
     * is filled from its argument and URL-encoded.
     */
    @GET("https://www.voip-vendor.example/en/voip-softphone/download/getproviderlist/{country_iso}/android/xml/{type}/{app_version_name}")
    Call<ProviderList> getProviderList(@Path("country_iso") String countryIso, @Path("type") String type, @Path("app_version_name") String appVersionName);

    @FormUrlEncoded
    @POST("https://www.voip-vendor.example/contact.php?page=contact")
    Call<String> postContact(@FieldMap Map<String, String> pageMap);

    @TimeoutInterceptor.ConnectTimeout(timeout = 5, unit = TimeUnit.SECONDS)
    @TimeoutInterceptor.ReadTimeout(timeout = 5, unit = TimeUnit.SECONDS)
    @GET("https://www.voip-vendor.example/api/privacy-policy-terms-and-conditions-version")
    Call<PrivacyPolicyInfo> getPrivacyPolicy();

    @GET("https://www.voip-vendor.example/en/voip-softphone/download/getcountrylist/android/xml")
    Call<CountryList> getCountryList();
}
