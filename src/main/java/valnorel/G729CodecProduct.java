package valnorel;

import com.we.kall.R;

/**
 * Represents the G729 codec product.
 */
public class G729CodecProduct extends ServerVerifiedProduct {
    /// The G729 product sku.
    public static final String SKU_CODEC_G729 = "codec_g729";

    /**
     * Gets the current status for G729
     *
     * @return The {@link FeatureOneLock}.
     */
    @Override
    public ProductStatus getStatus() {
        // A new status object on each call, which reads the stored value afresh.
        return new FeatureOneLock();
    }

    /**
     * Gets the key to use for storing this product in the sharedPreferences.
     *
     * @return The key to store the product with.
     */
    @Override
    protected String getStorageKey() {
        // Also keys the verification flag in Product. Changing it loses previously stored values.
        return "g729f";
    }

    /**
     * Gets the title resource id.
     *
     * @return The title resource.
     */
    @Override
    protected int getTitleResId() {
        return R.string.label_codec_g729;
    }

    /**
     * Gets the description resource id.
     *
     * @return The description resource.
     */
    @Override
    protected int getDescriptionResId() {
        return R.string.label_codec_g729_description;
    }

    /**
     * Gets the product sku.
     *
     * @return The product sku.
     */
    @Override
    public String getSku() {
        return SKU_CODEC_G729;
    }
}
