/*
 * Checkbox preference that starts a new RestartPollEventsTask each time the user changes its
 * value. Every constructor registers the object as its own change listener.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

import valnorel.RestartPollEventsTask;

public class UseOnlyStrongCiphers extends CheckBoxPreferenceWrapper implements Preference.OnPreferenceChangeListener {

    public UseOnlyStrongCiphers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreference();
    }

    public UseOnlyStrongCiphers(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public UseOnlyStrongCiphers(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = getContext();
        new RestartPollEventsTask(context).execute();
        // Returning true accepts the new value, so the checkbox state is stored; the task is
        // started before that happens.
        return true;
    }

    /**
     * Called from each constructor, so every instance listens for its own changes.
     */
    private void setupPreference() {
        setOnPreferenceChangeListener(this);
    }

}
