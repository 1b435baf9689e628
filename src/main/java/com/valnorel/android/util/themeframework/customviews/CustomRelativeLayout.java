/*
 * Gives a relative layout a palette-driven background color when it is inflated from XML. Each
 * constructor that takes attributes calls configureTheme after the parent constructor.
 * configureTheme resolves the background id from the inline android:background attribute or the
 * tag's style. It sets the palette color for that id when the color is nonzero, then passes the
 * background drawable and the id to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureTheme(attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        configureTheme(attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;

        // When the tag has no style this is 0, and the style fallback stays 0.
        int styleRef = attrs.getStyleAttribute();
        if (styleRef > 0) {
            // TODO: See if the style was imported as 'app:' and not 'android:'.
            TypedArray styledAttributes = getContext().getTheme().
                    obtainStyledAttributes(styleRef, new int[] {android.R.attr.background });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "background", backgroundStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);

        // Comes before the tint call, so when a color was set the tinter works on the color
        // background installed here.
        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
