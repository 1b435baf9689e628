/*
 * Adapts Play Billing purchase history records to PurchaseInfo, so history entries can be handled
 * alongside live purchases. Sku, JSON, signature and token come from the record. Order id,
 * purchase state and acknowledgement are fixed values rather than read from the record.
 */
package valnorel;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryInfo implements PurchaseInfo {
    private PurchaseHistoryRecord record;

    /**
     * Private, so instances come only from fromHistoryRecords.
     */
    private PurchaseHistoryInfo(PurchaseHistoryRecord record) {
        this.record = record;
    }

    /**
     * Null or empty input yields a new empty list. Otherwise it returns one wrapper per record, in
     * the same order.
     */
    public static List<PurchaseInfo> fromHistoryRecords(
            List<PurchaseHistoryRecord> purchaseHistoryRecords) {
        if (purchaseHistoryRecords == null || purchaseHistoryRecords.isEmpty()) {
            return new ArrayList<>();
        }

        List<PurchaseInfo> purchaseInfos = new ArrayList<>();
        for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
            purchaseInfos.add(new PurchaseHistoryInfo(record));
        }

        return purchaseInfos;
    }

    @Override
    public String getSku() {
        return record.getSku();
    }

    @Override
    public String getOriginalJson() {
        return record.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return record.getSignature();
    }

    @Override
    public String getPurchaseToken() {
        return record.getPurchaseToken();
    }

    @Override
    public String getOrderId() {
        // Always the empty string.
        return "";
    }

    /**
     * @return default purchase state
     */
    @Override
    public int getPurchaseState() {
        return 0;
    }

    @Override
    public boolean isAcknowledged() {
        // History records are always reported as acknowledged.
        return true;
    }
}
