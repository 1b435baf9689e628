/*
 * Gives subscription products one shared flow. purchase acknowledges the purchase, then sends a
 * verify request; its callback stores the verification flag and reports success or failure. verify
 * acknowledges the purchase, then sends a subscription check; its callback locks the status or
 * unlocks it. getStatus builds a fresh SubscriptionStatus on every call, so results pass between
 * calls only through preferences.
 */
package valnorel;

import org.json.JSONObject;

public abstract class SubscriptionProduct extends Product {
    @Override
    public void purchase(PurchaseInfo info, Product.PurchaseCallback purchaseCallback) {
        // The acknowledgement is started but not awaited, and its outcome is only logged. The
        // verify request goes out right away either way.
        acknowledge(info);
        new InAppSubscriptionVerifyRequest(info, new InAppVerifyCallback(info,
                purchaseCallback)).send();
    }

    @Override
    public ProductStatus getStatus() {
        // Each call rereads the stored value. Every subclass that keeps this method shares the
        // status key ss.
        return new SubscriptionStatus();
    }

    @Override
    public void verify(PurchaseInfo info) {
        acknowledge(info);
        verifySubscription();
    }

    private void acknowledge(PurchaseInfo info) {
        acknowledgePurchase2(info, "", new Product.AcknowledgeCallback() {
            @Override
            public void onAcknowledged() {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("SubscriptionProduct", "onSuccessfulAcknowledge");
                }
            }

            @Override
            public void onAcknowledgeFailed() {
                if (SipStatus.isSipAvailable()) {
                    DebugLog.log("SubscriptionProduct", "onFailedAcknowledge");
                }
            }
        });
    }

    public void verifySubscription() {
        new SubscriptionCheckRequest(new CheckSubscriptionCallback()).send();
    }

    /**
     * Reads the shared status through a throwaway yearly product. Because the key is ss, the
     * result also covers any subclass that does not override getStatus.
     */
    public static boolean isValid() {
        return new YearlySubscriptionProduct()
                .getStatus()
                .isValid();
    }

    /**
     * Listener for {@link SubscriptionCheckRequest} task.
     */
    class CheckSubscriptionCallback implements OemRequest.Listener {
        private CheckSubscriptionCallback() {
        }

        /**
         * Handles the processing on a valid receipt.
         */
        @Override
        public void onValid(JSONObject response) {
            DebugLog.log("SubscriptionProduct", "CheckSubscriptionCallback : onValid ");
            // Only a locked status is unlocked; a NOT_VALID status stays as it is. The two
            // getStatus calls create two instances, and the second one's unlock is the one that
            // writes VALID.
            if (getStatus().isLocked()) {
                getStatus().unlock();
            }
        }

        /**
         * Handles the processing on an invalid receipt.
         */
        @Override
        public void onNotValid() {
            DebugLog.log("SubscriptionProduct", "CheckSubscriptionCallback : onNotValid ");
            // lock has no guard, so it overrides either VALID or NOT_VALID.
            getStatus().lock();
        }

        /**
         * Handles a failed check request.
         */
        @Override
        public void onFailed() {
            DebugLog.log("SubscriptionProduct", "CheckSubscriptionCallback : onFailed ");
        }
    }

    /**
     * Listener for {@link InAppSubscriptionVerifyRequest} task.
     */
    class InAppVerifyCallback implements OemRequest.Listener {
        /**
         * Purchased item.
         */
        private final PurchaseInfo purchaseItem;

        private final Product.PurchaseCallback callback;

        /**
         * Constructor.
         *
         * @param purchase
         *         The {@link PurchaseInfo}.
         */
        InAppVerifyCallback(PurchaseInfo purchase, Product.PurchaseCallback purchaseCallback) {
            purchaseItem = purchase;
            this.callback = purchaseCallback;
        }

        /**
         * Handles the processing on a valid receipt.
         */
        @Override
        public void onValid(JSONObject response) {
            DebugLog.log("SubscriptionProduct", "InAppVerifyCallback : onValid ");
            // The stored flag becomes false on a valid or invalid answer and true only in
            // onFailed. isVerified therefore reads back true only after a failed request.
            setVerified(false);
            callback.onSuccess();
        }

        /**
         * Handles the processing on an invalid receipt.
         */
        @Override
        public void onNotValid() {
            DebugLog.log("SubscriptionProduct", "InAppVerifyCallback : onNotValid ");
            setVerified(false);
            callback.onFailure();
        }

        /**
         * Handles a failed verification request.
         */
        @Override
        public void onFailed() {
            DebugLog.log("SubscriptionProduct", "InAppVerifyCallback : onFailed ");
            setVerified(true);
            callback.onFailure();
        }
    }
}
