package valnorel;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.Map;

/**
 * Base for a purchasable item. Two products are equal when their skus match, and toString returns
 * the sku.
 */
public abstract class Product {
    /** The listener notified when the purchase flow finishes. */
    private FinishListener finishListener = null;

    /**
     * Gets the purchase button label.
     *
     * @param context
     *         The {@link Context}
     * @return The purchase label.
     */
    public String getPurchaseLabel(Context context) {
        return context.getString(R.string.label_purchase);
    }

    /**
     * Gets the title resource id.
     *
     * @return The title resource.
     */
    protected abstract int getTitleResId();

    /**
     * Gets the description resource id.
     *
     * @return The description resource.
     */
    protected abstract int getDescriptionResId();

    /**
     * Gets the title string.
     *
     * @param context
     *         The {@link Context}
     * @return The title string.
     */
    public String getTitle(Context context) {
        return context.getString(getTitleResId());
    }

    /**
     * Gets the description string.
     *
     * @param context
     *         The {@link Context}
     * @return The description string.
     */
    public String getDescription(Context context) {
        return context.getString(getDescriptionResId());
    }

    /**
     * @return {@code true} if the stored status of the current product is valid
     */
    public boolean hasValidStatus() {
        return getStatus().isValid();
    }

    /**
     * @return sku of the product
     */
    public abstract String getSku();

    /**
     * Gets the product status.
     *
     * @return The product status.
     */
    public abstract ProductStatus getStatus();

    /**
     * Checks products equality.
     *
     * @param object
     *         The {@link Object} which is compared with.
     * @return {@code true} if equals, {@code false} otherwise.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so comparing with null or a non-product returns false.
        if (!(object instanceof Product)) {
            return false;
        }

        String objectSku = ((Product) object).getSku();
        String productSku = getSku();

        return productSku.equals(objectSku);
    }

    /**
     * Gets the product to string.
     *
     * @return product sku code.
     */
    @Override
    public String toString() {
        return getSku();
    }

    /**
     * Acknowledges the purchase if it has not been acknowledged yet.
     *
     * @param purchase
     *         The {@link PurchaseInfo}
     * @param developerPayload
     *         The developer payload sent with the acknowledgement.
     * @param callback
     *         Notified whether the acknowledgement succeeded or failed.
     */
    void acknowledgePurchase2(
        PurchaseInfo purchase,
        String developerPayload,
        AcknowledgeCallback callback) {
        // An already acknowledged purchase skips the billing call and reports success at once. The
        // callback then runs synchronously; otherwise it runs later from the billing response.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setDeveloperPayload(developerPayload)
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

            // The billing client comes from the app-wide BillingManager, not from the caller's
            // context.
            BillingManager
                .getInstance(ValnorelApp.getContext())
                .getBillingClient()
                .acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        DebugLog.log("Product",
                            "onAcknowledgePurchaseResponse responseCode: " + responseCode);
                        String debugMessage = billingResult.getDebugMessage();
                        DebugLog.log("Product",
                            "onAcknowledgePurchaseResponse debugMessage: " + debugMessage);

                        // Any code other than OK counts as a failure, including retriable ones. No
                        // retry is made here.
                        if (responseCode == BillingResponseCode.OK) {
                            callback.onAcknowledged();
                        } else {
                            callback.onAcknowledgeFailed();
                        }
                    }
                });
        } else {
            callback.onAcknowledged();
        }
    }

    /**
     * Sets the listener notified when the purchase flow finishes.
     *
     * @param finishListener
     *         The {@link FinishListener}
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Complete purchase (handle payment process)
     *
     * @param activity
     *         the activity that launches the billing flow
     * @param productType
     *         the type of the product
     */
    public void launch(final Activity activity, String productType) {
        // Product details load first, and the purchase flow starts only from the load callback.
        ProductCache
            .getInstance()
            .loadProducts(activity, productType, skuDetailsMap -> startPurchaseFlow(activity,
                skuDetailsMap));
    }

    private void startPurchaseFlow(
        final Activity activity,
        Map<String, SkuDetails> skuDetailsMap) {
        if (SipStatus.isSipAvailable()) {
            DebugLog.log("Product", "Launch purchase flow SkuDetailsMap: " + skuDetailsMap);
        }

        // A null map, or a sku absent from it, ends the flow silently and nothing is shown to the
        // user.
        SkuDetails skuDetails = null;
        if (skuDetailsMap != null) {
            skuDetails = skuDetailsMap.get(getSku());
        }

        if (skuDetails == null) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("Product", "Sku Details null");
            }
            return;
        } else {
            DebugLog.log("Product", "Launch purchase flow skuDetails: " +
                skuDetails.toString());
        }

        // The click is tracked before the config check, so it is recorded even when no flow is
        // launched.
        ProductAnalytics.trackClicked(activity, this);

        // When config boolean 2408 is false, no billing flow is launched and only a log line is
        // written.
        if (ConfigProvider
            .getConfigStore()
            .getBoolean(2408)) {
            int responseCode = BillingManager.getInstance(activity)
                .launchPurchaseFlow(activity, skuDetails, () -> {
                    onPurchaseFinished(activity);
                });

            // Zero is BillingResponseCode.OK. Any other launch result shows the same generic
            // error.
            if (responseCode != 0) {
                ToastUtils.showError("In-app billing not supported");
            }
        } else {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("Product", "Purchase flow started, but purchases are disabled");
            }
            return;
        }
    }

    /**
     * The finish listener is optional. It is notified before the purchase is tracked.
     */
    private void onPurchaseFinished(Activity activity) {
        if (finishListener != null) {
            finishListener.onFinish();
        }
        ProductAnalytics.trackPurchased(activity, this);
    }

    /**
     * Called to process the given purchase
     *
     * @param info
     *         The {@link PurchaseInfo}.
     */
    public abstract void purchase(
        PurchaseInfo info,
        Product.PurchaseCallback purchaseCallback);

    /**
     * Called to verify the given item
     *
     * @param info
     *         The {@link PurchaseInfo}.
     */
    public abstract void verify(PurchaseInfo info);

    /**
     * Returns the stored failed-verification flag of the purchased item.
     *
     * @return true if the server reported an error
     */
    public boolean isVerified() {
        // A CryptoException reads as false, the same as a value never stored.
        try {
            return (Boolean) getStatusStore()
                .getValue(false);
        } catch (CryptoException e) {
            DebugLog.log("Product", "Exception while trying to set failed to verify : " +
                e.getMessage());
            return false;
        }
    }

    /**
     * Sets the failed-verification flag of the purchased item.
     */
    void setVerified(boolean verified) {
        try {
            getStatusStore().setValue(verified);
        } catch (CryptoException e) {
            DebugLog.log("Product", "Exception while trying to set failed to verify : " +
                e.getMessage());
        }
    }

    /**
     * Gets the failed-verification store of the purchased item.
     *
     * @return The {@link BooleanSharedPreference} representing this product.
     * @throws CryptoException
     *         if the store cannot be created
     */
    private BooleanSharedPreference getStatusStore() throws CryptoException {
        // A new wrapper is built on each call, keyed by the subclass storage key. Products sharing
        // a key would share this flag.
        return new BooleanSharedPreference(ValnorelApp.getInstance().getPreferences(),
            getStorageKey());
    }

    /**
     * Gets the key to use for storing this product in the sharedPreferences.
     *
     * @return The key to store the product with.
     */
    protected abstract String getStorageKey();

    /**
     * Listener notified when the purchase flow finishes.
     */
    public interface FinishListener {
        /**
         * Called when the purchase flow finishes.
         */
        void onFinish();
    }

    /**
     * Both outcomes default to no-ops, so callers override only the one they need.
     */
    public interface PurchaseCallback {
        default void onSuccess() {

        }

        default void onFailure() {

        }
    }

    /**
     * Exactly one of these runs for each acknowledgePurchase2 call.
     */
    public interface AcknowledgeCallback {
        void onAcknowledged();

        void onAcknowledgeFailed();
    }
}
