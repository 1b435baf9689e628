/*
 * Recolors a floating action button's background from ThemeColorPalette when the button is
 * inflated with attributes; the context-only constructor skips this. configureTheme takes the
 * background id from the inline android:background attribute, falling back to the tag's style. It
 * applies the palette color for that id before handing the background to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomFloatingActionButton extends FloatingActionButton {
    public CustomFloatingActionButton(Context context) {
        super(context);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureTheme(attrs);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        // A value of 0 means the tag has no style attribute, so the style fallback stays 0.
        int styleRef = attrs.getStyleAttribute();
        if (styleRef > 0) {
            // TODO: See if the style was imported as 'app:' and not 'android:'.
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] { android.R.attr.background });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);

        // A color of 0 from the palette means no override, and the inflated background and tint
        // are left alone.
        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
            // The color is also set as a single-color tint list, which yields the same color for
            // every view state.
            setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
