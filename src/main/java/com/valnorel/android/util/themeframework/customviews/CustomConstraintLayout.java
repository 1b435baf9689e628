/*
 * A ConstraintLayout whose background is recolored from the app's theme palette. configureTheme
 * reads the background resource from the XML attribute, falling back to the one in the view's
 * style. It sets a non-zero palette color as the background and passes the resource id to
 * BackgroundTinter. Both constructors that take attributes run it.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomConstraintLayout extends ConstraintLayout {
    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureTheme(attributeSet);
    }

    public CustomConstraintLayout(Context context, AttributeSet attributeSet, int i) {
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
            // The TypedArray yields only the style's background id, which becomes the default for
            // the explicit attribute read below, and is recycled right after.
            TypedArray typedArrayObtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(styleAttribute, new int[]{android.R.attr.background});
            i = typedArrayObtainStyledAttributes.getResourceId(0, 0);
            typedArrayObtainStyledAttributes.recycle();
        }
        int attributeResourceValue = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", i);
        int color = ThemeColorPalette.getInstance().getColor(attributeResourceValue);
        // Without a palette entry (color 0), the inflated background stays.
        if (color != 0) {
            setBackgroundColor(color);
        }
        BackgroundTinter.tint(getBackground(), attributeResourceValue);
    }
}
