/*
 * Purchase state change request keyed by an order id. It adds the order id, the package name and a
 * support_lock flag to the shared parameters from PurchaseRequest, then sends them to
 * verifyPurchaseLegacy. Nonce checking and message handling come from PurchaseRequest.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

/**
 * Purchase state change request identified by an order id.
 */
public class OrderPurchaseRequest extends PurchaseRequest {
    @Inject
    PurchaseService restApi;
    private String orderId;

    public OrderPurchaseRequest(PurchaseInfo purchaseData, String orderId) {
        super(purchaseData);
        this.orderId = orderId;
        // Injection runs after the fields are assigned, and restApi must be set before createCall
        // uses it.
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("support_lock", "true");
        return params;
    }

    @Override
    protected Call<PurchaseResponse> createCall() {
        // buildParams merges getExtraParams over the shared keys, so order_id and package_name
        // travel with the device fields.
        return restApi.verifyPurchaseLegacy(buildParams());
    }
}
