/*
 * Adds server checks to store purchases. purchase fetches a token, acknowledges the purchase with
 * it, then sends the signed purchase to the server. Success clears the verified flag and reports
 * success; any failure sets the flag and reports failure. verify looks up the order id saved under
 * the purchase token, asks the server for its state, and locks or unlocks the status from the
 * reply. BillingManager calls both from its response handler and reads the verified flag to decide
 * whether to purchase again.
 */
package valnorel;

import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Represents product for which purchase need to be verified by the server set.
 */
public abstract class ServerVerifiedProduct extends Product {

    /**
     * Three asynchronous steps chained through callbacks: callback gets onFailure from whichever
     * step fails first, or onSuccess only after all three succeed.
     */
    @Override
    public void purchase(final PurchaseInfo purchaseInfo, final PurchaseCallback callback) {

        FetchTokenRequest fetchTokenRequest = new FetchTokenRequest();
        fetchTokenRequest.execute(new PurchaseTask.Callback2() {
            @Override
            public void onSuccess(final String token) {

                acknowledgePurchase2(purchaseInfo, token, new AcknowledgeCallback() {

                    @Override
                    public void onAcknowledged() {

                        verifyPurchase(purchaseInfo, callback, token);
                    }

                    @Override
                    public void onAcknowledgeFailed() {

                        // Setting the flag here makes BillingManager route this product's next
                        // valid response through purchase again.
                        setVerified(true);
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onError(final String error) {

                setVerified(true);
                callback.onFailure();
            }
        });
    }

    /**
     * Checks the stored order id with the server and locks or unlocks the status accordingly.
     * When the server reports an invalid state and auto-consume is enabled, the purchase is consumed.
     */
    @Override
    public void verify(final PurchaseInfo purchaseInfo) {

        final String purchaseToken = purchaseInfo.getPurchaseToken();
        final String sku = purchaseInfo.getSku();
        String orderId;
        try {

            StringPreference stringPreference = new StringPreference(ValnorelApp.getInstance().getPreferences(), purchaseToken);
            // An empty default when no order id was stored for this token, which ends the check
            // below.
            orderId = (String) stringPreference.getValue("");
        } catch (final CryptoException e) {
            DebugLog.log("InAppPurchaseProduct", e.getMessage());
            // A failed preference read skips the server check entirely.
            return;
        }

        if (SipStatus.isSipAvailable()) {
            DebugLog.log("InAppPurchaseProduct", "OemCheckPurchase orderId = " + orderId);
        }

        // Only purchases whose order ids were saved by BillingManager.saveOrderIds reach the
        // server.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        OrderPurchaseRequest request = new OrderPurchaseRequest(purchaseInfo, orderId);
        request.execute(new PurchaseTask.Callback2() {
            @Override
            public void onSuccess(final String result) {

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("InAppPurchaseProduct", "OemCheckPurchase result = " + result);
                }
                // An OK reply unlocks only a locked status, and a lock reply locks only a valid
                // one. Any other reply leaves the status as it is.
                if (result.equals("OK") && getStatus().isLocked()) {
                    getStatus().unlock();
                }
                if (result.equals("lock") && getStatus().isValid()) {

                    getStatus().lock();
                }
            }

            @Override
            public void onError(final String error) {

                DebugLog.log("InAppPurchaseProduct", "check onFailed " + error);

                // Consumes the purchase only for this exact error text and only when the boolean
                // config entry is set. A successful consume then re-runs BillingManager's purchase
                // queries.
                if (error.equals("State not valid") && ConfigProvider.getConfigStore().getBoolean(2408)) {
                    BillingManager.getInstance(ValnorelApp.getContext()).consumePurchase(purchaseToken, sku);
                }

            }
        });
    }

    private void verifyPurchase(final PurchaseInfo purchaseInfo, final PurchaseCallback callback, final String token) {

        SignedPurchaseRequest androidRequest = new SignedPurchaseRequest(purchaseInfo, token);
        androidRequest.execute(new PurchaseTask.Callback2() {
            @Override
            public void onSuccess(final String result) {

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("InAppPurchaseProduct", "verifyPurchase onSuccess " + result);
                }
                // Cleared on success, so later responses outside a purchase flow only verify this
                // product instead of purchasing it again.
                setVerified(false);
                callback.onSuccess();
            }

            @Override
            public void onError(final String error) {

                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("InAppPurchaseProduct", "verifyPurchase onFailed " + error);
                }
                setVerified(true);
                callback.onFailure();
            }
        });
    }
}
