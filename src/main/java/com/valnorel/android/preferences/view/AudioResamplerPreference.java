/*
 * A checkbox that switches the engine's resampler mode and removes itself when the engine's sample
 * rate is neither 44100 nor 48000. Setup runs on every view bind rather than in the constructors.
 * Each bind registers the change listener and, for other rates, removes this preference from the
 * category found under the audio latency key. A toggle maps true to mode 4 and false to mode 3 and
 * passes the mode to acceptCall.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.we.kall.R;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.AccountException;
import valnorel.PhoneUtils;
import valnorel.VoipContext;

public class AudioResamplerPreference extends CheckBoxPreferenceWrapper implements Preference.OnPreferenceChangeListener {
    public AudioResamplerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioResamplerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioResamplerPreference(Context context) {
        super(context);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Boolean.valueOf on the text gives true only for "true" in any letter case, so any other
        // value counts as off.
        setResamplerMode(Boolean.valueOf(newValue.toString()));
        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        setupPreference();
    }

    private void setupPreference() {
        VoipContext voip = VoipContext.getInstance();
        Context context = getContext();

        int sampleRate = voip.getSampleRate();
        setOnPreferenceChangeListener(this);
        // Both rates are tested as exact values, so a rate of 16000 or 44000 removes the
        // preference.
        if (44100 != sampleRate && 48000 != sampleRate) {
            PreferenceCategory advancedSettings =
                    (PreferenceCategory)getPreferenceManager().findPreference(context.getString(R.string.pref_key_audio_latency));
            advancedSettings.removePreference(this);
        }
    }

    private void setResamplerMode(boolean enabled) {
        VoipContext voip = VoipContext.getInstance();
        int resamplerMode = enabled ? 4 : 3;
        try {
            voip.acceptCall(resamplerMode);
        } catch (AccountException e) {
            PhoneUtils.logException(AudioResamplerPreference.class.getSimpleName(), e);
        }
    }
}
