/*
 * A checkbox whose toggles switch echo cancellation in the VoIP engine. Every constructor
 * registers the preference as its own change listener. Each change parses the new value, calls
 * setEchoCancellation and logs any AccountException. It returns true, so the new state is kept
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

public class EchoCancellationPreference extends CheckBoxPreferenceWrapper implements Preference.OnPreferenceChangeListener {

    public EchoCancellationPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPreference();
    }

    public EchoCancellationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public EchoCancellationPreference(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.valueOf on the text gives true only for "true" in any letter case; any other
        // text turns echo cancellation off.
        setEchoCancellation(Boolean.valueOf(newValue.toString()));
        return true;
    }

    private void setupPreference() {
        setOnPreferenceChangeListener(this);
    }

    private void setEchoCancellation(boolean enabled) {
        VoipContext voip = VoipContext.getInstance();
        try {
            voip.setEchoCancellation(enabled);
        } catch (AccountException e) {
            PhoneUtils.logException(EchoCancellationPreference.class.getSimpleName(), e);
        }
    }
}
