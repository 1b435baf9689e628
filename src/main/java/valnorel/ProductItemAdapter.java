/*
 * Exposes an AbstractPremiumProduct as a list item by forwarding each call to the wrapped product.
 * Validity comes from hasValidStatus, which that base class fixes at false.
 */
package valnorel;

import android.content.Context;
import android.view.View;

/**
 * Adapts premium products for {@link valnorel.ProductListItem} interface.
 */
public class ProductItemAdapter implements ProductListItem {

    private AbstractPremiumProduct product;

    public ProductItemAdapter(AbstractPremiumProduct product) {
        this.product = product;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return product.createClickListener();
    }

    @Override
    public String getTitle(Context context) {
        return product.getTitle(context);
    }

    @Override
    public String getDescription(Context context) {
        return product.getDescription(context);
    }

    @Override
    public boolean isValid() {
        return product.hasValidStatus();
    }

    @Override
    public String getLabel(Context context) {
        return product.getPurchaseLabel(context);
    }

    /**
     * Null because these entries carry no subscription state.
     */
    @Override
    public String getSubscribedLabel(Context context) {
        return null;
    }
}
