/*
 * Gives a linear layout a palette-driven background when it is inflated from XML. Each constructor
 * that takes attributes calls configureTheme after the parent constructor. configureTheme reads
 * the background resource id from the inline android:background attribute, falling back to the
 * tag's style. It sets the palette color for that id when the color is nonzero, then hands the
 * background and the id to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomLinearLayout extends LinearLayout {
    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureTheme(attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configureTheme(attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        // getStyleAttribute gives 0 when the tag names no style, leaving the fallback at 0.
        if (styleRef > 0) {
            // TODO: See if the style was imported as 'app:' and not 'android:'.
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.background });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);

        // setBackgroundColor comes before the tint call, so when a color was set the tinter
        // receives the color background installed here instead of the inflated one.
        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
