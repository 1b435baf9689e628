/*
 * Adapts Play Billing Purchase objects to the PurchaseInfo interface, so live purchases and
 * history records can be handled the same way. Each getter forwards to the wrapped Purchase, and
 * fromPurchases wraps a whole list.
 */
package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps google purchase to implement the hierarchy.
 */
public class GooglePurchase implements PurchaseInfo {
    private Purchase purchase;

    public GooglePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Returns a new empty list for null or empty input. Otherwise it returns one wrapper per
     * purchase, in the same order.
     */
    public static List<PurchaseInfo> fromPurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return new ArrayList<>();
        }

        List<PurchaseInfo> purchaseInfos = new ArrayList<>();
        for (Purchase purchase : purchases) {
            purchaseInfos.add(new GooglePurchase(purchase));
        }

        return purchaseInfos;
    }

    @Override
    public String getSku() {
        return purchase.getSku();
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }
}
