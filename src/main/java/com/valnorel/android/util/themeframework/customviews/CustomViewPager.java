/*
 * Gives a ViewPager inflated from XML a palette background. configureTheme finds the
 * android:background reference inline or in the view's style and sets the resolved palette color
 * when it is non-zero. It then tints the current background drawable.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomViewPager extends ViewPager {

    /**
     * Without attributes, the pager is not themed.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultBackground = 0;

        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {android.R.attr.background});

            defaultBackground = a.getResourceId(0, 0);

            a.recycle();
        }

        // The inline value wins over the style value, and a value that is not a resource reference
        // falls back to the style value.
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);
        int backgroundId = ThemeColorPalette.getInstance().getColor(background);

        if (backgroundId != 0) {
            setBackgroundColor(backgroundId);
        }

        BackgroundTinter.tintBackground(getBackground(), background);
    }
}
