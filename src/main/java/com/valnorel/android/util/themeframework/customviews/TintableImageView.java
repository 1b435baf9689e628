/*
 * Keeps an image view's color filter in step with its drawable state using a ColorStateList. The
 * tint comes from the app tint attribute, inline or in the view's style, resolved through
 * ThemeColorPalette at inflation. It can also be supplied later through setColorStateList. Each
 * time the drawable state changes, a stateful tint picks the color for the new state and applies
 * it as a color filter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.we.kall.R;

import valnorel.ThemeColorPalette;

@SuppressWarnings("unused")
public class TintableImageView extends AppCompatImageView {

    /**
     * Null until the palette or setColorStateList provides a list; only a stateful list is ever
     * applied.
     */
    private ColorStateList tint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setColorStateList(ColorStateList stateList) {
        this.tint = stateList;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // tint is null until it is configured, so state changes before that do nothing.
        if ((null != tint) && tint.isStateful()) {
            applyTint();
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs,
                                    int defStyle) {
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultTintColor = 0;

        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {R.attr.tint});

            defaultTintColor = a.getResourceId(0, 0);

            a.recycle();
        }

        int tintColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", defaultTintColor);
        ColorStateList tintColorList = ThemeColorPalette.getInstance().getColorStateList(tintColor);

        // A null list from the palette leaves any tint already set untouched.
        if (tintColorList != null) {
            tint = tintColorList;
        }
    }

    private void applyTint() {
        // When no state matches, the result is 0, a fully transparent filter color.
        // setColorFilter(int) uses SRC_ATOP, so opaque pixels take the state color outright.
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
