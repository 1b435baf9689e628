// Stand-in for the Google Play Billing Library (com.android.billingclient.api); no store here, it answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Billing client without a store behind it. It connects, owns no purchases, has no history and
 * knows no sku details; a purchase flow ends as unavailable. Only a test may hand it purchases,
 * through {@link #setTestPurchases}; they are then owned and in the history until consumed.
 */
public class BillingClient {

    /** Purchases a test has set, by sku type. Empty unless a test calls setTestPurchases. */
    private static final Map<String, List<Purchase>> testPurchases = new HashMap<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the purchases that queryPurchases reports for the given sku type. Null clears
     * them.
     */
    public static void setTestPurchases(String skuType, List<Purchase> purchases) {
        synchronized (testPurchases) {
            if (purchases == null) {
                testPurchases.remove(skuType);
            } else {
                testPurchases.put(skuType, new ArrayList<>(purchases));
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned;
        synchronized (testPurchases) {
            List<Purchase> set = testPurchases.get(skuType);
            owned = set != null ? new ArrayList<>(set) : new ArrayList<>();
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    /**
     * The history holds what a test has set and not yet consumed; else it is empty.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : queryPurchases(skuType).getPurchasesList()) {
            try {
                history.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            } catch (JSONException e) {
                // a purchase was read from the same JSON
            }
        }
        historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), history);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                Collections.<SkuDetails>emptyList());
    }

    /**
     * No store can sell anything here: the flow ends at once as unavailable.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                "Billing is not available");
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    /**
     * Consumes a purchase a test has set; any other token is not owned.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed = false;
        synchronized (testPurchases) {
            for (List<Purchase> list : testPurchases.values()) {
                for (Iterator<Purchase> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(params.getPurchaseToken())) {
                        it.remove();
                        removed = true;
                    }
                }
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(
                removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""),
                params.getPurchaseToken());
    }

    /**
     * Acknowledges a purchase a test has set; any other token is not owned.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener ackListener) {
        boolean owned = false;
        synchronized (testPurchases) {
            for (List<Purchase> list : testPurchases.values()) {
                for (Purchase purchase : list) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        owned = true;
                    }
                }
            }
        }
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(
                owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Result codes of billing calls. */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
