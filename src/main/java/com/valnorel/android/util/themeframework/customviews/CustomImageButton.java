/*
 * Themes an image button's background, image and color filter from ThemeColorPalette when the
 * button is inflated with attributes. It also keeps a state-dependent filter in step with the
 * button's drawable state. configureTheme resolves resource ids, swaps in a palette image keyed by
 * the view id, applies a one-off color filter and stores a ColorStateList in tintStateList.
 * drawableStateChanged later reads that list on each state change, such as press or focus.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomImageButton extends AppCompatImageButton {
    /**
     * Set by configureTheme, and stays null for buttons built without attributes, which turns off
     * the per-state filter.
     */
    private ColorStateList tintStateList;

    public CustomImageButton(Context context) {
        super(context);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check also covers calls made during the parent constructor, before
        // configureTheme has assigned the list. A list that does not vary by state is not
        // reapplied.
        if (tintStateList != null && tintStateList.isStateful()) {
            applyStateColorFilter();
        }
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.background });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);
        int tintResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", 0);
        int srcResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", 0);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);
        // Keyed by the view's id, which the parent constructor has already set from android:id; a
        // nonzero result is used as a drawable resource id.
        int mainDrawable = ThemeColorPalette.getInstance().getIndex(this.getId());
        int tintColor = themeColorPalette.getColor(srcResourceId);
        tintStateList = themeColorPalette.getColorStateList(tintResourceId);

        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        if (0 != mainDrawable) {
            // The image is replaced before the color filter below is applied, so the filter acts
            // on the new image.
            this.setImageDrawable(ContextCompat.getDrawable(getContext(), mainDrawable));
        }

        if (tintColor != 0) {
            this.setColorFilter(tintColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }

    private void applyStateColorFilter() {
        // When the list has no entry matching the current state, 0 is used as the filter color.
        this.setColorFilter(tintStateList.getColorForState(getDrawableState(), 0));
    }
}
