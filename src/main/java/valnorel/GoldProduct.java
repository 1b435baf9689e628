/*
 * Describes the purchasable gold product: its SKU, storage key and title and description strings,
 * with status and validity both delegated to a fresh FeatureStatus.
 */
package valnorel;

import com.we.kall.R;

public class GoldProduct extends ServerVerifiedProduct {

    @Override
    public ProductStatus getStatus() {
        return new FeatureStatus();
    }

    /**
     * Static so validity can be checked without an instance; each call builds a new FeatureStatus.
     */
    static public boolean isValid() {
        return new FeatureStatus().isValid();
    }

    @Override
    protected String getStorageKey() {
        return "zoipergoldf";
    }

    @Override
    protected int getTitleResId() {
        return R.string.label_valnorel_gold;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.label_valnorel_gold_description;
    }

    @Override
    public String getSku() {
        return "valnorel_gold";
    }
}
