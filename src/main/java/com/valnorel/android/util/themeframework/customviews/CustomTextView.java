/*
 * Themes a TextView inflated from XML by mapping its text size, text color, link color and
 * background through ThemeColorPalette. Every constructor taking attributes calls configureTheme.
 * That method prepares the palette inside the layout editor, collects each attribute's resource
 * reference inline or from the view's style, resolves the references, and applies each non-zero or
 * non-null result. The order of the setters matters, because a later color call overrides an
 * earlier one.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomTextView extends TextView {

    /**
     * No attributes are available here, so the view keeps the colors and size it was created with.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // In edit mode (layout editor) the palette is not initialized, so initialize it here.
        if (isInEditMode()) {
            ThemeColorPalette.getInstance().init(getContext());
        }

        int defaultSize = 0;
        int defaultColor = 0;
        int defaultLinkColor = 0;
        int defaultBackground = 0;

        // Values from style="..." become defaults, and an inline android: attribute overrides
        // them. Literal values that are not resource references are ignored and fall back to these
        // defaults.
        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {android.R.attr.textSize, android.R.attr.textColor,
                    android.R.attr.textColorLink, android.R.attr.background});

            defaultSize = a.getResourceId(0, 0);
            defaultColor = a.getResourceId(1, 0);
            defaultLinkColor = a.getResourceId(2, 0);
            defaultBackground = a.getResourceId(3, 0);

            a.recycle();
        }

        int size = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textSize", defaultSize);
        int color = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", defaultColor);
        int linkColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColorLink", defaultLinkColor);
        int background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", defaultBackground);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        // The alias result is used as a dip size: for example, 14 gives setTextSize(DIP, 14), and
        // 0 leaves the size alone.
        int sizeId = themeColorPalette.getAlias(size);
        int colorId = themeColorPalette.getColor(color);
        int linkColorId = themeColorPalette.getColor(linkColor);
        int backgroundId = themeColorPalette.getColor(background);
        // The same textColor reference is resolved twice, once as a single color and once as a
        // state list. The state list wins when it is present.
        ColorStateList foregroundColor = themeColorPalette.getColorStateList(color);

        if (sizeId != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeId);
        }

        if (colorId != 0) {
            setTextColor(colorId);
        }

        // text color state list has to be after the color
        // otherwise it is overridden by setTextColor(int)
        if (foregroundColor != null) {
            setTextColor(foregroundColor);
        }

        if (backgroundId != 0) {
            setBackgroundColor(backgroundId);
        }

        // Links keep their default color unless textColorLink resolved to a non-zero palette
        // color.
        if (linkColorId != 0) {
            setLinkTextColor(linkColorId);
        }

        // Tints whatever background is current after setBackgroundColor, passing the resource id
        // rather than the resolved color.
        BackgroundTinter.tintBackground(getBackground(), background);

    }
}
