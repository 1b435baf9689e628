/*
 * Caches store product details for a fixed set of product ids, keyed by the sku the store reports.
 * loadProducts empties the product map, picks the ids for the requested billing type, and asks
 * BillingManager for their details only when the config switch is on. The reply goes to
 * onDetailsResponse, which fills both maps and passes the raw details map to the caller's
 * callback. One shared instance is reached through getInstance.
 */
package valnorel;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCache {
    private static ProductCache instance;
    private Map<String, ProductInfo> cache;
    /**
     * Never cleared, so entries from earlier loads of either billing type stay and are included in
     * every callback.
     */
    private Map<String, SkuDetails> skuDetailsMap;

    public interface SkuDetailsCallback {
        void onSkuDetailsRetrieved(Map<String, SkuDetails> skuDetails);
    }

    private ProductCache() {
        skuDetailsMap = new HashMap<>();
        cache = new HashMap<>();
    }

    public synchronized void putProduct(String productId, ProductInfo productInfo) {
        cache.put(productId, productInfo);
    }

    /**
     * The product map is emptied before the config check, so a call made while the switch is off
     * still leaves no products. A type other than INAPP or SUBS queries an empty id list.
     */
    public synchronized void loadProducts(final Context context, String type, final SkuDetailsCallback callback) {
        cache.clear();
        final ProductCache productCache = this;
        List<String> products = new ArrayList<>();

        if (type.equals(BillingClient.SkuType.INAPP)) {
            products.add("codec_g729");
            products.add("codec_h264");
            products.add("valnorel_gold");
        }

        if (type.equals(BillingClient.SkuType.SUBS)) {
            products.add("valnorel_annual");
            products.add("valnorel_monthly");
        }

        // Config flag 2408: in-app purchases enabled
        boolean isAppStoreInApp = ConfigProvider.getConfigStore().getBoolean(2408);
        if (!isAppStoreInApp) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("ProductCache", "Rebuild: In app purchase not enabled");
            }

            return;
        }

        BillingManager.getInstance(context).querySkuDetails(products, type, (billingResult, skuDetailsList1) -> productCache.onDetailsResponse(callback, billingResult, skuDetailsList1));
    }

    /**
     * Only on an OK code is anything stored or the callback called. Any other code just logs. An
     * OK reply with an empty list still calls the callback with the map.
     */
    private void onDetailsResponse(SkuDetailsCallback callback, BillingResult billingResult, List<SkuDetails> skuDetailsList1) {
        // check out response code and output for details
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("ProductCache", "DetailsList size " + skuDetailsList1.size());
            }

            for (SkuDetails details : skuDetailsList1) {
                ProductInfo info = new ProductInfo();
                info.description = details.getDescription();
                info.title = details.getTitle();
                info.price = details.getPrice();
                info.productId = details.getPriceAmountMicros();
                info.sku = details.getPriceCurrencyCode();

                putProduct(details.getSku(), info);
                // Both maps use the same sku key, so a later entry for the same sku replaces the
                // earlier one.
                skuDetailsMap.put(details.getSku(), details);
            }

            callback.onSkuDetailsRetrieved(skuDetailsMap);
        } else {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("ProductCache", "BillingResponseCode other");
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ProductCache getInstance() {
        if (instance == null) {
            ProductCache.createInstance();
        }

        return instance;
    }

    private static void createInstance() {
        instance = new ProductCache();
    }
}
