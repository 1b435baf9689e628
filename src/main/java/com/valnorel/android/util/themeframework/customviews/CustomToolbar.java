/*
 * Colors a Toolbar's background and title text from ThemeColorPalette when it is inflated from
 * XML. configureTheme reads the textColor and background references inline or from the view's
 * style and resolves both. It applies each non-zero result and then tints the background drawable.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomToolbar extends Toolbar {

    /**
     * Without attributes, configureTheme is skipped and the toolbar keeps its default colors.
     */
    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultColor = 0;
        int defaultBackground = 0;

        // Style values are only fallbacks for the inline attributes read below, and a missing
        // entry leaves 0.
        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {android.R.attr.textColor, android.R.attr.background});

            defaultColor = a.getResourceId(0, 0);
            defaultBackground = a.getResourceId(1, 0);

            a.recycle();
        }

        int color = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", defaultColor);
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int colorId = themeColorPalette.getColor(color);
        int backgroundId = themeColorPalette.getColor(background);

        if (backgroundId != 0) {
            setBackgroundColor(backgroundId);
        }

        // One resolved color serves both the title and the subtitle, and 0 leaves both at their
        // defaults.
        if (colorId != 0) {
            setTitleTextColor(colorId);
            setSubtitleTextColor(colorId);
        }

        // Acts on the background as left by the optional setBackgroundColor call above, using the
        // raw resource id.
        BackgroundTinter.tintBackground(getBackground(), background);
    }
}
