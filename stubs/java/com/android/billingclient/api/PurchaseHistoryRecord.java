// Stand-in for the Google Play Billing Library (com.android.billingclient.api); no store here, it answers unpaid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the purchase history, read from the store's JSON and its signature.
 */
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token"));
    }
}
