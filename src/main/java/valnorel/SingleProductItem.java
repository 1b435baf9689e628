package valnorel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.we.kall.R;

/**
 * Represents an adapter between a Product and a ProductListItem
 */
public class SingleProductItem implements ProductListItem {
    ///The product related to the current item.
    private Product product;

    /**
     * Constructor.
     *
     * @param product
     *         The {@link Product}.
     */
    public SingleProductItem(Product product) {
        this.product = product;
    }

    /**
     * Gets the click listener.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return new ProductClickListener();
    }

    /**
     * Gets the title of the product.
     *
     * @param context
     *         The {@link Context}.
     * @return The title localized string.
     */
    @Override
    public String getTitle(Context context) {
        return product.getTitle(context);
    }

    /**
     * Gets the description of the product.
     *
     * @param context
     *         The {@link Context}.
     * @return The description localized string.
     */
    @Override
    public String getDescription(Context context) {
        return product.getDescription(context);
    }

    /**
     * Checks if is valid.
     *
     * @return {@code true} if valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid() {
        return product.hasValidStatus();
    }

    /**
     * Gets the label of the button from the product.
     *
     * @param context
     *         The context.
     * @return label of the button for the current product.
     */
    @Override
    public String getLabel(Context context) {
        return product.getPurchaseLabel(context);
    }

    /**
     * Subscribed label: purchased, subscribed...
     *
     * @param context
     *         The {@link Context}.
     * @return The localized subscribed label.
     */
    @Override
    public String getSubscribedLabel(Context context) {
        // One-off products show "purchased"; the premium item shows "subscribed".
        return context.getString(R.string.label_purchased);
    }

    /**
     * Represents the product item click listener.
     */
    class ProductClickListener implements View.OnClickListener {
        private ProductClickListener() {
        }

        /**
         * Handles the clicking on a purchase target
         */
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            Activity activity = DeviceUtils.getActivity(context);

            // Same config boolean 2408 that Product.startPurchaseFlow checks. Here the user gets a
            // toast instead of a silent return.
            if (!ConfigProvider
                    .getConfigStore()
                    .getBoolean(2408)) {
                Toast.makeText(activity, R.string.billing_package_not_available, Toast.LENGTH_LONG).show();
                return;
            }

            // The hosting activity must implement Product.FinishListener, or this cast throws
            // ClassCastException.
            product.setFinishListener((Product.FinishListener) activity);
            // Items built here come from the one-off product list, so the in-app type is used.
            product.launch(activity, BillingClient.SkuType.INAPP);
        }
    }
}
