/*
 * Recolors a ToggleButton's background from ThemeColorPalette when the button is inflated from
 * XML. configureTheme takes the android:background reference from the inline attribute or from the
 * view's style. It paints a flat palette color when that reference resolves to non-zero, then
 * tints the resulting background drawable.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomToggleButton extends ToggleButton {

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        configureTheme(attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    /**
     * Only the Context is given, so configureTheme is not run and the stock background remains.
     */
    public CustomToggleButton(Context context) {
        super(context);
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

        // A literal color is not a resource reference and yields the style default or 0. With 0,
        // no flat color is set and only the tint step runs.
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);
        int backgroundId = ThemeColorPalette.getInstance().getColor(background);

        if (backgroundId != 0) {
            setBackgroundColor(backgroundId);
        }

        BackgroundTinter.tintBackground(getBackground(), background);
    }
}
