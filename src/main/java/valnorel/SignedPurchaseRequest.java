/*
 * Purchase state change request that adds the purchase's original JSON, its signature and a
 * caller-supplied payload to the shared parameters. It sends them to purchaseStateChanged. Nonce
 * checks and message handling come from PurchaseRequest.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

/**
 * Purchase state change request that sends the signed purchase data and its signature.
 */
public class SignedPurchaseRequest extends PurchaseRequest {
    @Inject
    PurchaseService restApi;
    private final String payload;

    public SignedPurchaseRequest(PurchaseInfo purchaseData, String payload) {
        super(purchaseData);
        this.payload = payload;
        // Injection comes last, after purchaseData and payload are set. restApi must be in place
        // before createCall runs.
        ValnorelApp.getInstance().getAppSettings().inject(this);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("signed_data", purchaseData.getOriginalJson());
        params.put("signature", purchaseData.getSignature());
        params.put("payload", payload);
        return params;
    }

    @Override
    protected Call<PurchaseResponse> createCall() {
        return restApi.purchaseStateChanged(buildParams());
    }
}
