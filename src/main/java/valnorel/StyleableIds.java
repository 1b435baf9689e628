package valnorel;

import com.we.kall.R;

/**
 * Attribute id arrays for obtainStyledAttributes. A TypedArray index is the position in the array,
 * and each array lists its attributes in ascending id order (see res/values/attrs.xml).
 */
public final class StyleableIds {
    /**
     * 0 drag background color, 1 expanded (spacer) height, 2 grabber view id, 3 item height,
     * 4 remove mode.
     */
    public static final int[] TouchListView = {
            R.attr.dragndrop_background,
            R.attr.expanded_height,
            R.attr.grabber,
            R.attr.normal_height,
            R.attr.remove_mode
    };

    /**
     * 0 primary background color resource, 1 tab background drawable resource.
     */
    public static final int[] ViewPagerTabs = {
            R.attr.primaryBackgroundColor,
            R.attr.tabItemBackground
    };

    /**
     * 0 the list entries.
     */
    public static final int[] ListPreferenceWrapper = {
            android.R.attr.entries
    };

    /**
     * 0 helper text, 1 helper background color, 2 helper text size.
     */
    public static final int[] TextInputLayoutHelper = {
            R.attr.helper_text,
            R.attr.helper_text_background,
            R.attr.helper_text_size
    };

    /**
     * 0 the largest text size the view starts from.
     */
    public static final int[] ResizingText = {
            R.attr.maxTextSize
    };

    /**
     * 0 the secondary (tooltip) text.
     */
    public static final int[] PreferenceWrapper = {
            R.attr.secondaryText
    };
}
