package valnorel;

import android.graphics.drawable.Drawable;

/**
 * A pager adapter whose pages are shown as icon tabs.
 */
public interface TabPagerAdapter {
    Drawable getIcon(int position);
}
