/*
 * Themes a Material text field inflated from XML by resolving its text size, text color,
 * background and cursor references through ThemeColorPalette. configureTheme runs only from the
 * attribute constructors. It looks up each attribute inline first and in the view's style second,
 * then applies each resolved value only when it is non-zero. Finally it tints the background
 * drawable and, when a cursor drawable was referenced, the cursor.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.textfield.TextInputEditText;
import com.we.kall.R;

import valnorel.BackgroundTinter;
import valnorel.ThemeUtils;
import valnorel.ThemeColorPalette;

public class CustomTextInputEditText extends TextInputEditText {

    /**
     * No attributes reach this constructor, so the field keeps its stock appearance.
     */
    public CustomTextInputEditText(Context context) {
        super(context);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultTextSize = 0;
        int defaultTextColor = 0;
        int defaultBackground = 0;
        int defaultCursor = 0;

        // Values from style="..." are only fallbacks, and an inline android: attribute overrides
        // them. Only resource references count; a literal value resolves to the default.
        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {android.R.attr.textSize, android.R.attr.textColor,
                    android.R.attr.background, android.R.attr.textCursorDrawable});

            defaultTextSize = a.getResourceId(0, 0);
            defaultTextColor = a.getResourceId(1, 0);
            defaultBackground = a.getResourceId(2, 0);
            defaultCursor = a.getResourceId(3, 0);

            a.recycle();
        }
        int textSize = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", defaultTextSize);
        int textColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", defaultTextColor);
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);
        int cursor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textCursorDrawable", defaultCursor);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        // The alias result is used directly as a size in dip below. For example, a result of 16
        // sets 16dp text, and 0 leaves the inflated size untouched.
        int textSizeId = themeColorPalette.getAlias(textSize);
        int textColorId = themeColorPalette.getColor(textColor);
        int backgroundId = themeColorPalette.getColor(background);
        themeColorPalette.getColor(cursor);
        themeColorPalette.getColor(R.color.accent);

        if (textSizeId != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeId);
        }

        if (textColorId != 0) {
            setTextColor(textColorId);
        }
        // A resolved color replaces the background with a plain color before the tint step below
        // runs.
        if (backgroundId != 0) {
            setBackgroundColor(backgroundId);
        }

        // Runs after any setBackgroundColor so it acts on the current drawable. It is given the
        // original resource id rather than the resolved color.
        BackgroundTinter.tintBackground(getBackground(), background);

        // The cursor is tinted only when a textCursorDrawable reference was found, either inline
        // or in the style.
        if (cursor != 0) {
            ThemeUtils.tintCursorDrawable(this);
        }
    }
}
