/*
 * A text view that calls RippleHelper.resizeText after every text change and every size change. It
 * passes the text size the view had after construction and a size read from the ResizingText
 * attribute.
 */
package com.valnorel.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valnorel.android.util.themeframework.customviews.CustomTextView;

import valnorel.RippleHelper;
import valnorel.StyleableIds;

public class ResizingTextTextView extends CustomTextView {

    private final int configuredTextSize;
    /**
     * Field initializers run after the super constructor returns, so this captures the text size
     * set by XML or style, in pixels, truncated to int.
     */
    private final int defaultTextSize = (int) getTextSize();

    public ResizingTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributesArray = context.obtainStyledAttributes(attrs, StyleableIds.ResizingText);

        // When the attribute is absent, the configured size falls back to the default size, so
        // both arguments to resizeText are equal.
        configuredTextSize = (int) attributesArray.getDimension(0, defaultTextSize);

        attributesArray.recycle();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        adjustTextSize();
    }

    private void adjustTextSize() {
        RippleHelper.resizeText(this, defaultTextSize, configuredTextSize);
    }
}
