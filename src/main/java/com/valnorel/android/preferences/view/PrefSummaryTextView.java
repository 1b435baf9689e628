/*
 * At construction, reads the android:text resource id straight from the layout attributes. It then
 * replaces the shown text with that string, formatted with the app name string as its argument.
 * With null attributes the text is left as the base view set it.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.CustomTextView;

/**
 * Text view whose text resource is formatted with the app name.
 */
public class PrefSummaryTextView extends CustomTextView {

    public PrefSummaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySummary(attrs);
    }

    private void applySummary(AttributeSet attrs) {
        if (attrs == null) return;
        int resourceId = readTextResource(attrs);
        setSummary(resourceId);
    }

    private int readTextResource(AttributeSet attrs) {
        // getAttributeResourceValue returns the default 0 when android:text is absent or not a
        // resource reference; the string it names gets the app name as its first format argument.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        return resourceId;
    }

    private void setSummary(int resourceId) {
        String message = getContext().getString(resourceId, getContext().getString(R.string.app_name));
        setText(message);
    }
}
