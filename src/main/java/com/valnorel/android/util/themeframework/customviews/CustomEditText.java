/*
 * Applies palette-driven theming to a text field as it is inflated from layout XML. Each
 * constructor that takes attributes lets the parent finish its setup and then calls
 * configureTheme. That method reads resource ids for text size, text color, background and cursor
 * drawable from the tag's style and its inline attributes, then maps them through the shared
 * ThemeColorPalette. Only properties for which the palette returns a nonzero value are overridden.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.ThemeUtils;
import valnorel.ThemeColorPalette;

public class CustomEditText extends EditText {
    /**
     * Built from code with no attribute set, so no theming is applied.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureTheme(attrs);
    }

    /**
     * Inline android: attributes override the style: each id read from the style becomes the
     * default for the matching inline lookup, so the inline id wins when present and the style id
     * is used otherwise.
     */
    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int textSizeStyle = 0;
        int textColorStyle = 0;
        int backgroundStyle = 0;
        int textCursorDrawableStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        // getStyleAttribute returns 0 when the tag has no style attribute, which leaves all four
        // fallbacks at 0.
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(styleRef, new int[] {
                    android.R.attr.textSize,
                    android.R.attr.textColor,
                    android.R.attr.background,
                    android.R.attr.textCursorDrawable,
            });

            // Indexes 0 to 3 follow the order of the attribute array above, and an entry the style
            // does not set yields 0.
            textSizeStyle = styledAttributes.getResourceId(0, 0);
            textColorStyle = styledAttributes.getResourceId(1, 0);
            backgroundStyle = styledAttributes.getResourceId(2, 0);
            textCursorDrawableStyle = styledAttributes.getResourceId(3, 0);
            styledAttributes.recycle();
        }

        int textSizeResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", textSizeStyle);
        int textColorResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", textColorStyle);
        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundStyle);
        int textCursorDrawableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textCursorDrawable", textCursorDrawableStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();

        int textSizeIndex = themeColorPalette.getAlias(textSizeResourceId);
        int textColor = themeColorPalette.getColor(textColorResourceId);
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);

        int color = themeColorPalette.getColor(textCursorDrawableId);
        int themeAccentColor = themeColorPalette.getColor(R.color.accent);

        // A nonzero size is taken as density-independent pixels, so a palette value of 16 gives
        // 16dp text.
        if (0 != textSizeIndex) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeIndex);
        }


        if (textColor != 0) {
            setTextColor(textColor);
        }

        // This runs before the tint call, so when a color was set, getBackground() below returns
        // the color background installed here instead of the inflated one.
        if (0 != backgroundColor) {
            this.setBackgroundColor(backgroundColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);

        // The cursor is tinted only when a cursor drawable id came from the style or the tag.
        if (0 != textCursorDrawableId) {
            ThemeUtils.tintCursorDrawable(this);
        }
    }
}
