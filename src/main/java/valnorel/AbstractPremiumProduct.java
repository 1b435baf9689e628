package valnorel;

import android.view.View;

import com.we.kall.R;

/**
 * Base class for premium products that only offer a button action.
 */
public abstract class AbstractPremiumProduct extends Product {

    /**
     * 0 means there is no title resource; subclasses override getTitle instead.
     */
    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.premium_features_notice;
    }

    @Override
    public boolean hasValidStatus() {
        return false; // as it has no status
    }

    /**
     * There is no SKU, because these products are never bought through the store.
     */
    @Override
    public String getSku() {
        return null;
    }

    /**
     * @return product button listener
     */
    public abstract View.OnClickListener createClickListener();
}
