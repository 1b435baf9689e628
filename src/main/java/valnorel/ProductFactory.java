package valnorel;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that handles product retrieval.
 */
public final class ProductFactory {
    /**
     * Gets a product from a purchase.
     *
     * @param purchase
     *         The {@link Purchase} representing the product.
     * @return The {@link Product} which the purchase represents.
     * @throws IllegalArgumentException
     *         if the product doesn't exists.
     */
    public static Product fromPurchase(Purchase purchase) {
        // Delegates to fromSku, so an unknown or disabled sku throws IllegalArgumentException here
        // too.
        return fromSku(purchase.getSku());
    }

    /**
     * Gets a product from a sku product name.
     *
     * @param sku
     *         The product class as sku.
     * @return The {@link Product} which the name represents.
     * @throws IllegalArgumentException
     *         if the product doesn't exists.
     */
    public static Product fromSku(String sku) {
        // Substring match, checked before the switch: "valnorel_gold_x" also yields the gold
        // product.
        if (sku.contains("valnorel_gold")) {
            if (isUnavailable(4)) {
                throw new IllegalArgumentException("ValnorelGold is not available");
            }
            return new GoldProduct();
        }

        // All other skus must match exactly. Anything else throws, including an empty string.
        switch (sku) {
            case G729CodecProduct.SKU_CODEC_G729:
                if (isUnavailable(1)) {
                    throw new IllegalArgumentException("G729 is not available");
                }
                return new G729CodecProduct();
            case H264CodecProduct.SKU_CODEC_H264:
                if (isUnavailable(2)) {
                    throw new IllegalArgumentException("H264 is not available");
                }
                return new H264CodecProduct();
            case "valnorel_gold":
                if (isUnavailable(4)) {
                    throw new IllegalArgumentException("ValnorelGold is not available");
                }
                return new GoldProduct();
            case "valnorel_monthly":
                if (isUnavailable(8)) {
                    throw new IllegalArgumentException("MonthlySubscriptionProduct is not available");
                }
                return new MonthlySubscriptionProduct();
            case YearlySubscriptionProduct.SKU_YEARLY_SUBSCRIPTION:
                if (isUnavailable(16)) {
                    throw new IllegalArgumentException("YearlySubscriptionProduct is not available");
                }
                return new YearlySubscriptionProduct();
            default:
                throw new IllegalArgumentException("Product with this " + sku + " sku does not exist. ");
        }
    }

    /**
     * Gets the list of products and the premium features to display.
     *
     * @return The list of {@link ProductListItem}.
     */
    public static List<ProductListItem> getProductListItems() {
        // Subscriptions, if any, become one grouped item placed first, followed by one item per
        // one-off product. With no bits set the list is empty.
        List<ProductListItem> items = new ArrayList<>();
        List<Product> premiumFeatures = getSubscriptionProducts();
        List<Product> products = getAvailableProducts();
        if (!premiumFeatures.isEmpty()) {
            items.add(new PremiumListItem(premiumFeatures));

        }
        if (!products.isEmpty()) {
            for (Product product : products) {
                items.add(new SingleProductItem(product));
            }
        }
        return items;
    }

    /**
     * Gets the list of available products based on the configuration.
     *
     * @return The list of available {@link Product}.
     */
    public static List<Product> getAvailableProducts() {
        // Only bits 1, 2 and 4 are checked here. Bits 8 and 16 belong to getSubscriptionProducts.
        List<Product> products = new ArrayList<>();
        if (!isUnavailable(1)) {
            products.add(new G729CodecProduct());
        }
        if (!isUnavailable(2)) {
            products.add(new H264CodecProduct());
        }
        if (!isUnavailable(4)) {
            products.add(new GoldProduct());
        }
        return products;
    }

    /**
     * Gets the products which have subscription type
     *
     * @return The list of {@link Product} filtered that has subscription type.
     */
    public static List<Product> getSubscriptionProducts() {
        List<Product> subscriptionProducts = new ArrayList<>();
        if (!isUnavailable(8)) {
            subscriptionProducts.add(new MonthlySubscriptionProduct());
        }
        if (!isUnavailable(16)) {
            subscriptionProducts.add(new YearlySubscriptionProduct());
        }
        return subscriptionProducts;
    }

    /**
     * Checks if the product is available or not based on a bitmask.
     *
     * @param flag
     *         The product bit flag.
     * @return true if unavailable, false otherwise
     */
    private static boolean isUnavailable(int flag) {
        // Config integer 2402 is a bitmask. For example, 5 (bits 1 and 4) enables G729 and gold
        // but not H264, and 0 disables every product.
        return (flag & ConfigProvider.getConfigStore().getInteger(2402)) == 0;
    }
}
