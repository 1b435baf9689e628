/*
 * A checkbox whose toggles switch noise suppression in the VoIP engine. Every constructor
 * registers the preference as its own change listener. Each change parses the new value, calls
 * setNoiseSuppression and logs any AccountException. It returns true, so the new state is kept
 * even when the engine call failed.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.AccountException;
import valnorel.PhoneUtils;
import valnorel.VoipContext;

public class NoiseSuppressionPreference extends CheckBoxPreferenceWrapper implements Preference.OnPreferenceChangeListener {

    public NoiseSuppressionPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPreference();
    }

    public NoiseSuppressionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public NoiseSuppressionPreference(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.valueOf on the text gives true only for "true" in any letter case; any other
        // text turns noise suppression off.
        setNoiseSuppression(Boolean.valueOf(newValue.toString()));
        return true;
    }

    private void setupPreference() {
        setOnPreferenceChangeListener(this);
    }

    private void setNoiseSuppression(boolean enabled) {
        VoipContext voip = VoipContext.getInstance();
        try {
            voip.setNoiseSuppression(enabled);
        } catch (AccountException e) {
            PhoneUtils.logException(NoiseSuppressionPreference.class.getSimpleName(), e);
        }
    }
}
