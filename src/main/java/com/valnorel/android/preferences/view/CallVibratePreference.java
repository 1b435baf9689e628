/*
 * A checkbox that is disabled at construction when the platform is below API 16. Each constructor
 * runs the same check after the base setup, and the class has no other behaviour of its own.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.SdkVersion;

public class CallVibratePreference extends CheckBoxPreferenceWrapper {

    public CallVibratePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPreference();
    }

    public CallVibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public CallVibratePreference(Context context) {
        super(context);
        setupPreference();
    }

    private void setupPreference() {
        if (SdkVersion.isBeforeApi16()) {
            setEnabled(false);
        }
    }
}
