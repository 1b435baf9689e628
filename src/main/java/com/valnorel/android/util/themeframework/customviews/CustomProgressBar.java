/*
 * Tints a progress bar's indeterminate drawable when the bar is inflated with attributes.
 * configureTheme resolves the indeterminateDrawable resource id, with the inline attribute
 * overriding the tag's style. It then passes the current indeterminate drawable and that id to
 * BackgroundTinter; no palette color is read here.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import valnorel.BackgroundTinter;

public class CustomProgressBar extends ProgressBar {

    /**
     * Built without attributes, so the indeterminate drawable is not tinted.
     */
    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int indeterminateProgressDrawable = 0;

        int styleRef = attrs.getStyleAttribute();
        // A style id of 0 means the tag has no style, and the fallback then stays 0.
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.indeterminateDrawable });

            indeterminateProgressDrawable = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        int indeterminateProgressDrawableRef = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "indeterminateDrawable", indeterminateProgressDrawable);

        // Receives 0 as the id when neither the tag nor its style names an indeterminate drawable.
        BackgroundTinter.tint(getIndeterminateDrawable(), indeterminateProgressDrawableRef);
    }
}
