/*
 * A clickable preference that removes every pinned contact and shows a confirmation toast. The
 * click listener is attached in setupPreference after the base setup runs.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.we.kall.R;
import com.valnorel.android.preferences.api.PreferenceWrapper;

import valnorel.PinnedContact;
import valnorel.ToastUtils;

public final class ClearPinnedContactsPreference extends PreferenceWrapper implements Preference.OnPreferenceClickListener {

    public ClearPinnedContactsPreference(Context context) {
        super(context);
    }

    public ClearPinnedContactsPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClearPinnedContactsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Cleared before the toast, so the toast appears only if clearAll returns without
        // throwing.
        PinnedContact.clearAll();
        ToastUtils.showToast(R.string.toast_pinned_contacts_cleared);
        // Returning true reports the click as handled, so the default Preference click behaviour
        // does not run.
        return true;
    }

    @Override
    public void setupPreference() {
        super.setupPreference();
        setOnPreferenceClickListener(this);
    }

}
