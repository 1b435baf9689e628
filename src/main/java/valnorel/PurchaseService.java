/*
 * Retrofit interface for in-app purchase calls, bound in NetworkModule to the @OemRetrofit
 * instance, so relative paths resolve against its base URL. Form posts send each map entry as a
 * form field. verifyPurchase and verifyPurchaseLegacy hit the same path but decode different
 * response types, and postForm takes a full URL instead.
 */
package valnorel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PurchaseService {
    @GET("in_app_get_developer_payload.php")
    Call<DeveloperPayload> getDeveloperPayload();

    @FormUrlEncoded
    @POST("in_app_purchase_verify.php")
    Call<OwnedProductsResponse> verifyPurchase(@FieldMap Map<String, String> productsList);

    @FormUrlEncoded
    @POST("in_app_purchase_state_changed.php")
    Call<PurchaseResponse> purchaseStateChanged(@FieldMap Map<String, String> purchaseDataMap);

    @FormUrlEncoded
    @POST("in_app_purchase_verify.php")
    Call<PurchaseResponse> verifyPurchaseLegacy(@FieldMap Map<String, String> billingDataMap);

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap Map<String, String> data);
}
