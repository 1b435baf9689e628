/*
 * Lets a RelativeLayout be recolored for a chosen theme as a ThemeAware view. While inflating,
 * configureTheme records the background resource id from the inline attribute or the view's style.
 * Each setTheme call resolves that id for the given theme through ColorPalette and applies the
 * color unless it is 0.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import valnorel.ThemeAware;
import valnorel.ColorPalette;

public class ThemePreviewRelativeLayout extends RelativeLayout implements ThemeAware {
    /**
     * Holds the background resource id found at inflation. It keeps its initial 0 when the
     * Context-only constructor is used or no reference exists.
     */
    int backgroundResId = 0;

    public ThemePreviewRelativeLayout(Context context) {
        super(context);
    }

    public ThemePreviewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public ThemePreviewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    public ThemePreviewRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        configureTheme(attrs);
    }

    @Override
    public void setTheme(int themeId) {
        ColorPalette themePalette = ColorPalette.getInstance();
        // When the palette answers 0, the background is left untouched, so the previously applied
        // theme's color stays visible.
        int backgroundColor = themePalette.getThemeColor(backgroundResId, themeId);

        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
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

        // Inline values override the style's value, and a non-reference value falls back to it.
        backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);
    }
}
