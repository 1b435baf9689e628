/*
 * A button that takes its text size, text color, background color and background color filter from
 * the app's theme palette. configureTheme reads four resource ids from the view's style and lets
 * explicit XML attributes override each. It then looks each one up in ThemeColorPalette, and a
 * zero result leaves that property as inflated. Every constructor except the context-only one runs
 * it.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomButton extends Button {
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureTheme(attributeSet);
    }

    public CustomButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        configureTheme(attributeSet);
    }

    public CustomButton(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        configureTheme(attributeSet);
    }

    private void configureTheme(AttributeSet attributeSet) {
        int i;
        int i2;
        int i3;
        int i4;
        if (attributeSet == null) {
            return;
        }
        int styleAttribute = attributeSet.getStyleAttribute();
        if (styleAttribute > 0) {
            // getResourceId indexes follow this array's order: 0 textSize, 1 textColor, 2
            // background, 3 customBackgroundColor, so i holds the size, i3 the text color, i2 the
            // background and i4 the custom color.
            TypedArray typedArrayObtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(styleAttribute, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, R.attr.customBackgroundColor});
            i = typedArrayObtainStyledAttributes.getResourceId(0, 0);
            i3 = typedArrayObtainStyledAttributes.getResourceId(1, 0);
            i2 = typedArrayObtainStyledAttributes.getResourceId(2, 0);
            i4 = typedArrayObtainStyledAttributes.getResourceId(3, 0);
            typedArrayObtainStyledAttributes.recycle();
        } else {
            i = 0;
            i2 = 0;
            i3 = 0;
            i4 = 0;
        }
        // Each explicit XML attribute overrides the style's value, which only serves as the
        // default passed in here.
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", i);
        int attributeResourceValue2 = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", i3);
        int attributeResourceValue3 = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", i2);
        int attributeResourceValue4 = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "customBackgroundColor", i4);
        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        // Text size is resolved through getAlias rather than getColor.
        int alias = themeColorPalette.getAlias(attributeResourceValue);
        int color = themeColorPalette.getColor(attributeResourceValue2);
        int color2 = themeColorPalette.getColor(attributeResourceValue3);
        int color3 = themeColorPalette.getColor(attributeResourceValue4);
        if (alias != 0) {
            // Unit 1 is dp (TypedValue.COMPLEX_UNIT_DIP).
            setTextSize(1, alias);
        }
        if (color != 0) {
            setTextColor(color);
        }
        if (color2 != 0) {
            // setBackgroundColor may replace the background with a ColorDrawable, so the filter
            // and the tint below act on whichever background is current.
            setBackgroundColor(color2);
        }
        if (color3 != 0) {
            // mutate gives this view its own drawable state, so the MULTIPLY filter does not tint
            // other views that share the drawable; the button must have a background whenever
            // customBackgroundColor resolves to a color.
            getBackground().mutate().setColorFilter(color3, PorterDuff.Mode.MULTIPLY);
        }
        BackgroundTinter.tint(getBackground(), attributeResourceValue3);
    }
}
