/*
 * Applies a palette background color to a LinearLayoutCompat when it is inflated with attributes.
 * configureTheme resolves the background id, preferring the inline android:background attribute
 * over the value in the tag's style. It sets the palette color when that color is nonzero, and
 * always finishes by passing the current background and the id to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomLinearLayoutCompat extends LinearLayoutCompat {
    public CustomLinearLayoutCompat(Context context) {
        // Without an attribute set, no theming happens.
        super(context);
    }

    public CustomLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomLinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.background });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        // Example: with only the style naming a background, its id is used; an inline value
        // replaces it; with neither, the id is 0.
        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);

        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
