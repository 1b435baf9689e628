package valnorel;

import com.we.kall.R;

/**
 * Represents the h264 codec product.
 */
public class H264CodecProduct extends ServerVerifiedProduct {
    /// The H264 product sku.
    public static final String SKU_CODEC_H264 = "codec_h264";

    /**
     * Gets the current status for H264.
     *
     * @return The {@link FeatureTwoLock}.
     */
    @Override
    public ProductStatus getStatus() {
        // A new status object on each call, which reads the stored value afresh.
        return new FeatureTwoLock();
    }

    /**
     * Gets the key to use for storing this product in the sharedPreferences.
     *
     * @return The key to store the product with.
     */
    @Override
    protected String getStorageKey() {
        // Also keys the verification flag in Product. Changing it loses previously stored values.
        return "h264f";
    }

    /**
     * Gets the title resource id.
     *
     * @return The title resource.
     */
    @Override
    protected int getTitleResId() {
        return R.string.label_codec_h264;
    }

    /**
     * Gets the description resource id.
     *
     * @return The description resource.
     */
    @Override
    protected int getDescriptionResId() {
        return R.string.label_codec_h264_description;
    }

    /**
     * Gets the product sku.
     *
     * @return The product sku.
     */
    @Override
    public String getSku() {
        return SKU_CODEC_H264;
    }
}
