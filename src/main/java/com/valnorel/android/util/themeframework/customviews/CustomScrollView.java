/*
 * Applies a palette background color to a scroll view inflated from XML. Every constructor takes
 * an attribute set and calls configureTheme. configureTheme resolves the background id, preferring
 * the inline android:background attribute over the value in the tag's style. It sets the palette
 * color when that color is nonzero, then passes the current background and the id to
 * BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        if (styleRef > 0) {
            // TODO: See if the style was imported as 'app:' and not 'android:'.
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

        // Placed before the tint call, so the tinter gets the color background when one was set.
        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
