/*
 * Applies palette colors to a Material tab strip when it is inflated from XML. Each constructor
 * that receives attributes calls configureTheme. That method reads the indicator and text color
 * references from the inline attributes, falling back to the view's style. It then resolves them
 * through the shared ThemeColorPalette and applies only the non-zero results. A tab strip built
 * from a Context alone keeps the library defaults.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.we.kall.R;

import valnorel.ThemeColorPalette;

public class CustomTabLayout extends TabLayout {

    /**
     * No attributes reach this constructor, so no theming is applied and callers creating the view
     * in code must set colors themselves.
     */
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureTheme(attrs);
    }

    /**
     * Only resource references count here: getAttributeResourceValue returns a resource id when
     * the attribute points at a resource and the style fallback otherwise. A literal color such as
     * #FF0000 written in XML is therefore ignored, and 0 throughout means nothing was found.
     */
    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int defaultTabIndicatorColor = 0;
        int defaultTabTextColor = 0;
        int defaultTabSelectedTextColor = 0;

        // getStyleAttribute gives the id from style="..." or 0 when there is none. The style's
        // values only serve as defaults, so an inline attribute always wins over the style.
        int styleId = attrs.getStyleAttribute();
        if (styleId > 0) {
            // getResourceId returns 0 for any entry the style does not define, which leaves the
            // matching default unset.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(styleId, new int[] {R.attr.tabIndicatorColor, R.attr.tabTextColor,
                    R.attr.tabSelectedTextColor});

            defaultTabIndicatorColor = a.getResourceId(0, 0);
            defaultTabTextColor = a.getResourceId(1, 0);
            defaultTabSelectedTextColor = a.getResourceId(2, 0);

            // TypedArray instances are pooled, so this one must be recycled and must not be read
            // after this point.
            a.recycle();
        }

        int tabIndicatorColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabIndicatorColor", defaultTabIndicatorColor);
        int tabTextColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabTextColor", defaultTabTextColor);
        int tabSelectedTextColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "tabSelectedTextColor", defaultTabSelectedTextColor);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();
        int tabIndicatorColorId = themeColorPalette.getColor(tabIndicatorColor);
        int tabTextColorid = themeColorPalette.getColor(tabTextColor);
        int tabSelectedTextColorid = themeColorPalette.getColor(tabSelectedTextColor);

        // The background is always set. Every tab strip gets the plain primary_light color, and
        // only the view with id accounts_sliding_tabs resolves that color through the palette
        // instead.
        int defaultBackgroundColor = ContextCompat.getColor(getContext(), R.color.primary_light);
        int backgroundColor = defaultBackgroundColor;
        if (getId() == R.id.accounts_sliding_tabs) {
            backgroundColor = themeColorPalette.getColor(R.color.primary_light);
        }
        setBackgroundColor(backgroundColor);

//		this is the underline color
        if (tabIndicatorColorId != 0) {
            setSelectedTabIndicatorColor(tabIndicatorColorId);
        }

//		this is the default text color and the text color when it is selected
        if (tabSelectedTextColorid != 0 && tabTextColorid != 0) {
            setTabTextColors(tabTextColorid, tabSelectedTextColorid);
        }
    }
}
