/*
 * A clickable preference that wipes all frequently-called contact records and confirms with a
 * toast. setupPreference attaches the click listener after the base setup.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.api.PreferenceWrapper;

import valnorel.ContactCall;
import valnorel.ToastUtils;

public final class ClearFrequentlyCalledPreference extends PreferenceWrapper implements Preference.OnPreferenceClickListener {

    public ClearFrequentlyCalledPreference(Context context) {
        super(context);
    }

    public ClearFrequentlyCalledPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearFrequentlyCalledPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ContactCall.clearAll();
        ToastUtils.showToast(R.string.toast_frequently_called_cleared);
        // True marks the click as handled, so no default Preference click action follows; the
        // cache-clearing preferences in this package return false instead.
        return true;
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
    }

}
