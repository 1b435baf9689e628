/*
 * Themes an image view's background, image and tint from ThemeColorPalette, and reapplies a
 * per-state tint as the view's drawable state changes. configureTheme resolves ids from inline
 * attributes and the tag's style, may replace the image with one keyed by the view id, sets a
 * color filter, and stores a ColorStateList. drawableStateChanged reads that list afterwards, and
 * setColorStateList lets callers replace it.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomImageView extends AppCompatImageView {
    /**
     * Assigned by configureTheme or setColorStateList, and read on each drawable state change.
     */
    private ColorStateList tintStateList;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,  defStyleAttr);
        configureTheme(attrs);
    }

    /**
     * Replaces the list without applying it. The new colors show on the next drawable state
     * change, and only if the list is stateful.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        tintStateList = colorStateList;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check also covers calls made from the parent constructor, before configureTheme
        // runs.
        if (tintStateList != null && tintStateList.isStateful()) {
            applyStateTint();
        }
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;
        int tintStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        // The style can supply both background and tint fallbacks, while the src lookup below has
        // no style fallback and defaults to 0.
        if (styleRef > 0) {
            // TODO: See if the style was imported as 'app:' and not 'android:'.
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.background, R.attr.tint });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            tintStyle = styledAttributes.getResourceId(1, 0);
            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);
        int srcResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "src", 0);
        int tintResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tint", tintStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);
        // A nonzero id found for this view's id replaces the inflated image before any tint is
        // applied.
        int mainDrawable = themeColorPalette.getIndex(this.getId());
        int tintColor = themeColorPalette.getColor(tintResourceId);
        tintStateList = themeColorPalette.getColorStateList(tintResourceId);

        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        if (0 != mainDrawable) {
            this.setImageDrawable(ContextCompat.getDrawable(getContext(), mainDrawable));
        }

        if (tintColor != 0) {
            // From Lollipop on, an image tint mode set on the view is reused for the filter;
            // otherwise SRC_ATOP colors only the image's non-transparent pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PorterDuff.Mode mode = getImageTintMode();
                if (mode != null) {
                    setColorFilter(tintColor, mode);
                } else {
                    setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
        // Receives the current image, which is the one swapped in above when a palette image was
        // found, paired with the android:src id.
        BackgroundTinter.tint(getDrawable(), srcResourceId);
    }

    private void applyStateTint() {
        // Sets both a color filter for the current state and the whole list as the image tint,
        // using 0 when no state matches.
        this.setColorFilter(tintStateList.getColorForState(getDrawableState(), 0));
        ImageViewCompat.setImageTintList(this, tintStateList);
    }
}
