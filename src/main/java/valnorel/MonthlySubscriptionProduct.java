/*
 * Subscription product for the "valnorel_monthly" SKU with its own storage key and title text;
 * BillingManager marks it not valid when no subscription is owned.
 */
package valnorel;

import com.we.kall.R;

public class MonthlySubscriptionProduct extends SubscriptionProduct {

    @Override
    protected String getStorageKey() {
        return "monthlyf";
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_monthly_subscription;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_monthly_subscription_description;
    }

    @Override
    public String getSku() {
        return "valnorel_monthly";
    }
}
