/*
 * Themes an expandable list's background and dividers from ThemeColorPalette when the list is
 * inflated with attributes. configureTheme resolves the background and divider resource ids,
 * letting an inline android: attribute override the value from the tag's style. It then sets a
 * palette background color when one exists, tints the divider, and finally passes the background
 * to BackgroundTinter.
 */
package com.valnorel.android.util.themeframework.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import valnorel.BackgroundTinter;
import valnorel.ThemeColorPalette;

public class CustomExpandableListView extends ExpandableListView {
    /**
     * No attribute set is available here, so the view keeps its default look.
     */
    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureTheme(attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureTheme(attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureTheme(attrs);
    }

    private void configureTheme(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        int backgroundStyle = 0;
        int dividerStyle = 0;

        int styleRef = attrs.getStyleAttribute();
        // Style ids are only fallbacks: they are 0 when the tag has no style or when the style
        // leaves an attribute unset.
        if (styleRef > 0) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(styleRef, new int[] {
                    android.R.attr.background,
                    android.R.attr.divider
            });

            backgroundStyle = styledAttributes.getResourceId(0, 0);
            dividerStyle = styledAttributes.getResourceId(1, 0);

            styledAttributes.recycle();
        }

        int backgroundResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", backgroundStyle);
        int dividerResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "divider", dividerStyle);

        ThemeColorPalette themeColorPalette = ThemeColorPalette.getInstance();

        int backgroundColor = themeColorPalette.getColor(backgroundResourceId);
        int dividerColor = themeColorPalette.getColor(dividerResourceId);

        if (0 != backgroundColor) {
            setBackgroundColor(backgroundColor);
        }

        // The divider is tinted only when an id was found. The same drawable is then installed as
        // the child divider, so group and child rows share the tinted one.
        if (dividerResourceId != 0) {
            BackgroundTinter.tint(getDivider(), dividerResourceId);
            setChildDivider(getDivider());
        }

        // Runs whether or not a color was set, and with no background id it receives 0 as the id.
        BackgroundTinter.tint(getBackground(), backgroundResourceId);
    }
}
