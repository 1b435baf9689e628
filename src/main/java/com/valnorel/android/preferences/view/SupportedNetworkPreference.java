/*
 * A checkbox that reports each change to the app's phone service by passing the preference's key
 * and the new boolean to setRunOnNetwork. Every constructor registers the listener. The listener
 * returns true, so the change is kept.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class SupportedNetworkPreference extends CheckBoxPreferenceWrapper implements
        Preference.OnPreferenceChangeListener {

    public SupportedNetworkPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPreference();
    }

    public SupportedNetworkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public SupportedNetworkPreference(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast straight to Boolean; the key is forwarded unchanged, so each instance
        // reports under its own key.
        ValnorelApp.getInstance().phoneService.setRunOnNetwork(preference.getKey(), (Boolean) newValue);
        return true;
    }

    private void setupPreference() {
        setOnPreferenceChangeListener(this);
    }
}
