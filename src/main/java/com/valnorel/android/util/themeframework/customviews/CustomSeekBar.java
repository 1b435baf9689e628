/*
 * Tints a seek bar's progress drawable and thumb from the resource ids written inline on its tag.
 * configureTheme hands the current progress drawable and its id to BackgroundTinter. When a thumb
 * id is present, it loads that drawable, tints it and installs it as the thumb.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import valnorel.BackgroundTinter;

public class CustomSeekBar extends SeekBar {
    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureTheme(attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configureTheme(attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Both fallbacks stay 0 because no style is read, so only ids written inline on the tag
        // are used.
        int thumbStyle = 0;
        int progressDrawableStyle = 0;

        int thumbResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "thumb", thumbStyle);
        int progressDrawableResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "progressDrawable", progressDrawableStyle);

        // When the tag names no progress drawable, this receives 0 as the id.
        BackgroundTinter.tint(getProgressDrawable(), progressDrawableResourceId);

        // The thumb is loaded anew from its resource, tinted, and only then installed, so the view
        // shows the tinted copy.
        if (thumbResourceId != 0) {
            Drawable thumbDrawable = ContextCompat.getDrawable(getContext(), thumbResourceId);

            BackgroundTinter.tint(thumbDrawable, thumbResourceId);

            this.setThumb(thumbDrawable);
        }
    }
}
