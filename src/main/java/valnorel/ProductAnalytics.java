/*
 * Static helpers that record analytics events named by appending _clicked or _purchased to a
 * product's sku, for example codec_g729_clicked. matchesSku tests whether a sku string contains a
 * product's sku as a substring.
 */
package valnorel;

import android.content.Context;

public final class ProductAnalytics {
    private ProductAnalytics() {
    }

    public static boolean matchesSku(String sku, Product purchase) {
        return sku.contains(purchase.getSku());
    }

    public static void trackClicked(Context context, Product product) {
        Analytics.track(context, product.getSku() + "_clicked");
    }

    public static void trackPurchased(Context context, Product product) {
        Analytics.track(context, product.getSku() + "_purchased");
    }
}
