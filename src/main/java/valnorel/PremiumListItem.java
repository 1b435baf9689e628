package valnorel;

import android.content.Context;
import android.view.View;

import com.we.kall.R;

import java.util.List;

/**
 * List item grouping the premium subscription products.
 */
public class PremiumListItem extends ProductList {
    ///The products inside the premium list.
    private List<Product> products;

    /**
     * Constructor.
     *
     * @param products
     *         The list of premium feature products.
     */
    public PremiumListItem(List<Product> products) {
        // Keeps its own reference to the same list for isValid.
        super(products);
        this.products = products;
    }

    /**
     * Gets the click listener.
     *
     * @return The {@link View.OnClickListener}.
     */
    @Override
    public View.OnClickListener getClickListener() {
        // A new listener on each call. A click opens the subscription dialog, not a billing flow.
        return new PremiumClickListener();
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
        return context.getString(R.string.push_premium_feature_title);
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
        return context.getString(R.string.push_premium_feature);
    }

    /**
     * Checks if is valid.
     *
     * @return {@code true} if valid, {@code false} otherwise.
     */
    @Override
    public boolean isValid() {
        // Valid when any one subscription product is valid. An empty list gives false.
        for (Product product : products) {
            if (product.hasValidStatus()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the label of the button from the product.
     *
     * @param context
     *         The context.
     * @return Label of the button for the current product.
     */
    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.push_premium_feature_button_text);
    }

    /**
     * Subscribed Label: purchased, subscribed...
     *
     * @param context
     *         The {@link Context}.
     * @return The localized subscribed label.
     */
    @Override
    public String getSubscribedLabel(Context context) {
        return context.getString(R.string.label_subscribed);
    }

    /**
     * Represents the premium feature click listener.
     */
    static class PremiumClickListener implements View.OnClickListener {
        /**
         * Private, so only the enclosing item creates it.
         */
        private PremiumClickListener() {
        }

        /**
         * Handles the clicking on a purchase target
         */
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            SubscriptionDialogFragment.show3(context);
        }
    }
}
