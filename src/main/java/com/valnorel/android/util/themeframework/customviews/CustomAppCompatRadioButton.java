/*
 * A radio button whose button tint comes from the app's theme palette. configureTheme resolves the
 * buttonTint resource from the XML attribute, or else from the view's style. When the palette maps
 * that resource to a non-zero color, the color is applied as the tint. Both constructors that take
 * attributes run it; the context-only one does not.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.we.kall.R;

import valnorel.ThemeColorPalette;

public class CustomAppCompatRadioButton extends AppCompatRadioButton {
    public CustomAppCompatRadioButton(Context context) {
        super(context);
    }

    public CustomAppCompatRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureTheme(attributeSet);
    }

    public CustomAppCompatRadioButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        configureTheme(attributeSet);
    }

    private void configureTheme(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        int styleAttribute = attributeSet.getStyleAttribute();
        int i = 0;
        if (styleAttribute > 0) {
            TypedArray typedArrayObtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(styleAttribute, new int[]{R.attr.buttonTint});
            i = typedArrayObtainStyledAttributes.getResourceId(0, 0);
            typedArrayObtainStyledAttributes.recycle();
        }
        // The res-auto namespace is used because buttonTint is read as the app's own attribute; an
        // explicit XML value wins over the style's value.
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "buttonTint", i);
        int color = ThemeColorPalette.getInstance().getColor(attributeResourceValue);
        if (color != 0) {
            CompoundButtonCompat.setButtonTintList(this, buildTintStateList(color));
        }
    }

    private ColorStateList buildTintStateList(int themeColor) {
        // The same color is used for unchecked (negated state_checked) and checked, so the tint
        // does not change when the button is toggled.
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{themeColor, themeColor});
    }
}
