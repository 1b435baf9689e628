package valnorel;

/**
 * Interface for purchase information
 * that can be used for both GooglePurchase and PurchaseHistoryInfo classes.
 * The point is to group information available in both classes.
 */
public interface PurchaseInfo {
    String getSku();

    String getOriginalJson();

    String getSignature();

    String getPurchaseToken();

    String getOrderId();

    /**
     * Implementations may return a fixed value here. PurchaseHistoryInfo always returns 0.
     */
    int getPurchaseState();

    boolean isAcknowledged();
}
