/*
 * Resolves background and divider resource ids for a list inflated with attributes. An inline
 * android: attribute takes precedence, and the tag's style is the fallback. configureTheme sets a
 * palette background color when one exists, tints the divider if an id was found, and then passes
 * the background to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

/**
 * Custom implementation of {@link ListView} which supports theming.
 *
 * Should be used instead of the default implementation to be able to set the {@link ListView}
 * colors dynamically.
 */
public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;
        int dividerStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        // The style is consulted only when the tag has one; its ids become fallbacks, and an
        // attribute the style leaves unset gives 0.
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(styleRef,
                    new int[] {
                            android.R.attr.background,
                            android.R.attr.divider
                    });

            // Index 0 is the background and index 1 the divider, matching the order of the
            // attribute array.
            backgroundStyle = styledAttributes.getResourceId(0, 0);
            dividerStyle = styledAttributes.getResourceId(1, 0);

            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background",
                backgroundStyle);
        int dividerResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "divider", dividerStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();

        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);
        int dividerColor = themeColorPalette.getColor(dividerResourceId);

        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        // The divider is tinted only when an id came from the tag or its style, so a list with no
        // divider id keeps its inflated divider untouched.
        if (0 != dividerResourceId) {
            BackgroundTinter.tint(getDivider(), dividerResourceId);
        }

        // Runs even when no background color was set, in which case it gets the inflated
        // background.
        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
