package valnorel;

import android.content.Context;
import android.view.View;

/**
 * Class representing a product list item, where Products could be displayed
 */
public interface ProductListItem {
    /**
     * Gets the click listener of the product.
     *
     * @return The {@link View.OnClickListener}.
     */
    View.OnClickListener getClickListener();

    /**
     * Gets the title of the product.
     *
     * @param context
     *         The {@link Context}.
     * @return title localized string.
     */
    String getTitle(Context context);

    /**
     * Gets the description of the product.
     *
     * @param context
     *         The {@link Context}.
     * @return description localized string.
     */
    String getDescription(Context context);

    /**
     * Checks if is valid.
     *
     * @return {@code true} if valid, {@code false} otherwise.
     */
    boolean isValid();

    /**
     * Gets the label of the button from the product.
     *
     * @param context
     *         The context.
     * @return label of the button for the current product.
     */
    String getLabel(Context context);

    /**
     * Subscribed label: purchased, subscribed...
     *
     * @param context
     *         The {@link Context}.
     * @return The localized subscribed label.
     */
    String getSubscribedLabel(Context context);
}
