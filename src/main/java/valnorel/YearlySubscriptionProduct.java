/*
 * Yearly subscription product with the sku valnorel_annual. Purchase, verification and status come
 * from SubscriptionProduct, while its own verification flag is stored under yearlyf.
 */
package valnorel;

import com.we.kall.R;

public class YearlySubscriptionProduct extends SubscriptionProduct {
    public static final String SKU_YEARLY_SUBSCRIPTION = "valnorel_annual";

    @Override
    protected String getStorageKey() {
        return "yearlyf";
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_yearly_subscription;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_yearly_subscription_description;
    }

    @Override
    public String getSku() {
        return SKU_YEARLY_SUBSCRIPTION;
    }
}
