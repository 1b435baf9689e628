/*
 * Recolors the floating label of a Material text input layout by writing private color fields of
 * TextInputLayout through reflection. configureTheme, called from the attribute constructors,
 * finds the colorControlActivated reference inline or in the view's style. It resolves that
 * reference through ThemeColorPalette and, when the result is non-zero, stores it as the focused
 * label color. setColorForParticularState writes the default hint color the same way and can be
 * called after construction.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.we.kall.R;

import java.lang.reflect.Field;

import valnorel.DebugLog;
import valnorel.ThemeColorPalette;

public class CustomTextInputLayout extends TextInputLayout {

    /**
     * This constructor skips configureTheme, so the label keeps the library's focused color.
     */
    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    /**
     * Sets the default hint text color through reflection.
     */
    public void setColorForParticularState(int colorId) {
        // Depends on the private field name defaultHintTextColor inside TextInputLayout. If that
        // field is absent, getDeclaredField throws, the message is logged and nothing changes. The
        // single state spec {0} matches every state, so colorId applies to the hint whatever the
        // view's state.
        try {
            Field defaultHintTextColorField = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            defaultHintTextColorField.setAccessible(true);
            defaultHintTextColorField.set(this, new ColorStateList(new int[][]{new int[]{0}}, new int[]{colorId}));
        } catch (Exception e) {
            DebugLog.log("CustomTextInputLayout", e.getMessage());
        }
    }

    /**
     * configure the theme for the accent color which defines the TextInputLayout label color
     */
    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultColorControlActivated = 0;

        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[]{R.attr.colorControlActivated});

            defaultColorControlActivated = a.getResourceId(0, 0);

            a.recycle();
        }

        // Only the app namespace (res-auto) is read, and only a resource reference counts. A
        // literal color falls back to the style's value or 0.
        int colorActivated = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "colorControlActivated",
                defaultColorControlActivated);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int colorControlActivatedId = themeColorPalette.getColor(colorActivated);

        // A result of 0 means no palette color was found, so the library's focused label color is
        // left in place.
        if (colorControlActivatedId != 0) {
            applyFocusedTextColor(this, colorControlActivatedId);
        }
    }

    /**
     * use reflection to apply focused text color to label
     */
    private void applyFocusedTextColor(TextInputLayout layout, int focusedTextColor) {
        // Uses the same reflection pattern as setColorForParticularState, but on the private
        // focusedTextColor field. A missing field is logged and otherwise ignored.
        try {
            Field textInputLayoutField = TextInputLayout.class.getDeclaredField("focusedTextColor");
            textInputLayoutField.setAccessible(true);
            textInputLayoutField.set(layout, new ColorStateList(new int[][]{new int[]{0}}, new int[]{focusedTextColor}));
        } catch (Exception e) {
            DebugLog.log("CustomTextInputLayout", e.getMessage());
        }
    }
}
