/*
 * Lets an image view be repainted for a chosen theme on demand, as a ThemeAware view. At
 * inflation, configureTheme only records the background, src and tint resource ids. setTheme later
 * turns the background and tint ids into colors of the requested theme through ColorPalette and
 * applies the non-zero ones.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import valnorel.ThemeAware;
import valnorel.ColorPalette;

public class ThemePreviewImageView extends AppCompatImageView implements ThemeAware {
    /**
     * Resource ids captured at inflation, 0 when absent. They stay fixed while setTheme is called
     * with different themes.
     */
    int backgroundResId = 0;
    int srcResId = 0;
    int tintResId = 0;

    public ThemePreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public ThemePreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    @Override
    public void setTheme(int themeId) {
        ColorPalette.getInstance();
        ColorPalette themePalette = ColorPalette.getInstance();
        // A 0 result leaves the view as it was colored before. Switching to a theme that lacks a
        // color therefore keeps the previous theme's color.
        int backgroundColor = themePalette.getThemeColor(backgroundResId, themeId);
        int tintColor = themePalette.getThemeColor(tintResId, themeId);

        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }

        if(tintColor != 0){
            // MULTIPLY scales each image channel by the tint, so a white pixel takes the tint
            // color exactly and a black pixel stays black. For example, tint (0,128,255) turns
            // pixel (255,255,255) into (0,128,255).
            setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultBackground = 0;
        int defaultSrc = 0;
        int defaultTint = 0;


        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            // Only the background has a style fallback. src and tint come from inline attributes
            // alone and default to 0.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {android.R.attr.background});

            defaultBackground = a.getResourceId(0, 0);

            a.recycle();
        }

        backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);
        srcResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", defaultSrc);
        tintResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", defaultTint);
    }
}
