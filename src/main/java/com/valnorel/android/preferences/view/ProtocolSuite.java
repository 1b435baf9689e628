/*
 * A list preference that starts a RestartPollEventsTask whenever the user picks an entry. Both
 * constructors register the change listener.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.valnorel.android.preferences.api.ListPreferenceWrapper;

import valnorel.RestartPollEventsTask;

public class ProtocolSuite extends ListPreferenceWrapper implements Preference.OnPreferenceChangeListener {
    public ProtocolSuite(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPreference();
    }

    public ProtocolSuite(Context context) {
        super(context);
        setupPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = getContext();
        // The task is launched before the listener returns true, which is when the new value is
        // accepted.
        new RestartPollEventsTask(context).execute();
        return true;
    }

    private void setupPreference() {
        setOnPreferenceChangeListener(this);
    }
}
